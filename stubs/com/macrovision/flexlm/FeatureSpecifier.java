// Stand-in for the licence-manager client library, which no registry serves. It always refuses:
// every checkout and usage query throws a FlexlmException (feature not found).
package com.macrovision.flexlm;

public class FeatureSpecifier {

	private String feature;
	private String version;

	public FeatureSpecifier(String feature, String version) {
		this.feature = feature;
		this.version = version;
	}

	public String toString() {
		return feature + " " + version;
	}
}
