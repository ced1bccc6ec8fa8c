// Stand-in for the licence-manager client library, which no registry serves. It always refuses:
// every checkout and usage query throws a FlexlmException (feature not found).
package com.macrovision.flexlm;

public class License {

	private FeatureSpecifier fs;
	private String path;

	/** The vendor and the last argument are not used: nothing is ever checked. */
	public License(FeatureSpecifier fs, String path, VendorInfo vendor, Object unused) {
		this.fs = fs;
		this.path = path;
	}

	public void checkout(int count) throws FlexlmException {
		throw new FlexlmException(FlexlmException.NOT_FOUND,
				"Feature not found: " + fs + " (license path " + path + ")");
	}

	/** Nothing is ever checked out, so there is nothing to give back. */
	public void checkin() throws FlexlmException {
	}
}
