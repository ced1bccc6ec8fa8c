package com.quavilio.jcarnac2d.util.export;

/**
 * Export size calculator that returns the given descriptor unchanged.
 */
public final class cgTotalExportSize implements cgExportSizeCalculator {

	private cgExportSizeDescriptor descriptor;

	private final boolean debug = false;

	private static final String message = decodeString(decodeChars(""));

	public cgTotalExportSize(final cgExportSizeDescriptor descriptor)
			throws NullPointerException {
		if (descriptor == null) {
			throw new NullPointerException(cgTotalExportSize.message);
		} else {
			this.descriptor = descriptor;
		}
	}

	public cgExportSizeDescriptor getTotalSize() {
		return this.descriptor;
	} // end getTotalSize()

	// Turns the string into a char array; a single character is xored with a key.
	private static char[] decodeChars(final String str) {
		char[] unionSet = str.toCharArray();
		if (unionSet.length == 1) {
			unionSet[0] ^= 0X70;
		}
		return unionSet;
	}

	// Xors each character with a key chosen by its position.
	private static String decodeString(char[] unionSet) {
		for (int i = 0, n = unionSet.length; i < n; i++) {
			switch (i % 5) {
				case 0 : {
					unionSet[i] ^= 0X0B;
					break;
				}
				case 1 : {
					unionSet[i] ^= 0X76;
					break;
				}
				case 2 : {
					unionSet[i] ^= 0X0F;
					break;
				}
				case 3 : {
					unionSet[i] ^= 0X68;
					break;
				}
				default : {
					unionSet[i] ^= 0X70;
				}
			}
		}
		return new String(unionSet).intern();
	}
}
