// Stand-in for the licence-manager client library, which no registry serves. It always refuses:
// every checkout and usage query throws a FlexlmException (feature not found).
package com.macrovision.flexlm.licsource;

import com.macrovision.flexlm.LicenseSource;
import com.macrovision.flexlm.VendorInfo;

public class LicenseFile extends LicenseSource {

	public LicenseFile(String path, VendorInfo vendor, Object unused) {
		super(path);
	}
}
