// Stand-in for the licence-manager client library, which no registry serves. It always refuses:
// every checkout and usage query throws a FlexlmException (feature not found).
package com.macrovision.flexlm;

/** The usage of a feature on a licence source; the stand-in never hands one out. */
public interface FeatureUsage {

	int getCount();

	int getCountInUse();

	Feature[] getFeatures();
}
