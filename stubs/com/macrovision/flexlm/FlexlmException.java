// Stand-in for the licence-manager client library, which no registry serves. It always refuses:
// every checkout and usage query throws a FlexlmException (feature not found).
package com.macrovision.flexlm;

public class FlexlmException extends Exception {

	/** The major code of a feature that no licence source holds. */
	static final int NOT_FOUND = -1;

	private int major;

	public FlexlmException(int major, String message) {
		super(message);
		this.major = major;
	}

	public int getMajor() {
		return major;
	}
}
