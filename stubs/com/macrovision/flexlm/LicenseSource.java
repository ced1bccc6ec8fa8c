// Stand-in for the licence-manager client library, which no registry serves. It always refuses:
// every checkout and usage query throws a FlexlmException (feature not found).
package com.macrovision.flexlm;

public abstract class LicenseSource {

	private String path;

	protected LicenseSource(String path) {
		this.path = path;
	}

	public FeatureUsage getFeatureUsage(FeatureSpecifier fs) throws FlexlmException {
		throw new FlexlmException(FlexlmException.NOT_FOUND,
				"Feature not found: " + fs + " (license path " + path + ")");
	}
}
