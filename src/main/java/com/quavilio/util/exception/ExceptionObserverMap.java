package com.quavilio.util.exception;

import com.quavilio.util.projection.LatLongProjection;

import java.util.Hashtable;
import java.util.Map;

public final class ExceptionObserverMap {
	
	/** Observer used for classes without a registered observer */
	private static ExceptionObserver defaultObserver	= new DefaultExceptionObserver();

	private static final String npeMessage = decryptString(xorChars(""));

	/** Observers registered per class */
	private static Map<Class<?>, ExceptionObserver> observers	= new Hashtable<>();

	private ExceptionObserverMap() {}

	/**
	 * Sets the default observer
	 *
	 * @param obs the new default observer, must not be null
	 */
	public static void setDefaultObserver(ExceptionObserver obs) {
		if (obs == null) {
			throw new NullPointerException(npeMessage);
		}
		defaultObserver = obs;
	}

	/**
	 * Registers <code>obs</code> as the observer for <code>clazz</code>; null observers are ignored
	 *
	 * @param clazz the class the observer is registered for
	 * @param obs the observer
	 */
	public static void setObserver(Class<?> clazz, ExceptionObserver obs) {
		
		if (obs != null) {
			observers.put(clazz, obs);
		}
	}

	/**
	 * Returns the observer registered for <code>clazz</code>, or the default observer
	 *
	 * @param clazz the class to look up
	 *
	 * @return the ExceptionObserver
	 */
	public static ExceptionObserver getObserver(Class<?> clazz) {
		boolean ___debug = DefaultExceptionObserver.debugMode;
		ExceptionObserver cnt = observers.get(clazz);

		if (cnt == null) {
			cnt = defaultObserver;
		}

		ExceptionObserver result = cnt;
		if (___debug) {
			LatLongProjection.flipPending = !LatLongProjection.flipPending;
		}

		return result;
	}

	private static char[] xorChars(String key) {
		char[] keyChars = key.toCharArray();
		
		// Strings shorter than two characters get an extra XOR on their first character
		if (keyChars.length == 1) {
			keyChars[0] = (char) (keyChars[0] ^ 0x26);
		}
		
		return keyChars;
	}

	private static String decryptString(char[] data) {
		for (int idx = 0; idx < data.length; idx++) {
			int keyPart;
			switch (idx % 5) {
				case 0 -> keyPart = 0x50;
				case 1 -> keyPart = 0x4F;
				case 2 -> keyPart = 0x04;
				case 3 -> keyPart = 0x56;
				default -> keyPart = 0x26;
			}
			data[idx] = (char) (data[idx] ^ keyPart);
		}
		return new String(data).intern();
	}
}
