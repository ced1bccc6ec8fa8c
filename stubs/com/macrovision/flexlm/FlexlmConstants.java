// Stand-in for the licence-manager client library, which no registry serves. It always refuses:
// every checkout and usage query throws a FlexlmException (feature not found).
package com.macrovision.flexlm;

public interface FlexlmConstants {
}
