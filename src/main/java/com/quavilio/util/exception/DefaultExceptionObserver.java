package com.quavilio.util.exception;

public final class DefaultExceptionObserver implements ExceptionObserver {

	/** Labels printed in front of the exception and its context */
	private static final String[] errorLabels = {
	decryptString(xorChars("")),
	decryptString(xorChars(""))};

	public static boolean debugMode = false;

	//~ Constructors ///////////////////////////////////////////////////////////////////////////////

	DefaultExceptionObserver() {}

	//~ Methods ////////////////////////////////////////////////////////////////////////////////////

	/**
	 * Prints the error to standard error and rethrows it wrapped in a RuntimeException.
	 *
	 * @param msg message of the thrown RuntimeException
	 * @param e the exception that occurred
	 * @param context the object the error relates to
	 */
	public void notifyError(String msg, Exception e, Object context) {
		System.err.println(errorLabels[1] + e + errorLabels[0] + context);
		throw new RuntimeException(msg, e);
	}

	private static char[] xorChars(String key) {
		char[] keyChars = key.toCharArray();
		
		// Strings shorter than two characters get an extra XOR on their first character
		if (keyChars.length == 1) {
			keyChars[0] = (char) (keyChars[0] ^ 0x5F);
		}
		
		return keyChars;
	}

	private static String decryptString(char[] data) {
		for (int idx = 0; idx < data.length; idx++) {
			int keyPart;
			switch (idx % 5) {
				case 0 -> keyPart = 0x70;
				case 1 -> keyPart = 0x43;
				case 2 -> keyPart = 0x06;
				case 3 -> keyPart = 0x06;
				default -> keyPart = 0x5F;
			}
			data[idx] = (char) (data[idx] ^ keyPart);
		}
		return new String(data).intern();
	}
}
