// Stand-in for the licence-manager client library, which no registry serves. It always refuses:
// every checkout and usage query throws a FlexlmException (feature not found).
package com.macrovision.flexlm.licsource;

import com.macrovision.flexlm.LicenseSource;
import com.macrovision.flexlm.VendorInfo;

/** No server is contacted. */
public class LicenseServer extends LicenseSource {

	public LicenseServer(String path, VendorInfo vendor, Object unused) {
		super(path);
	}
}
