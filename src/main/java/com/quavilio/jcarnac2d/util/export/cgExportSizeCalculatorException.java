/*
 * Unchecked subclass of IllegalArgumentException that export size calculation throws when the
 * input gives no usable size.
 */
package com.quavilio.jcarnac2d.util.export;

public final class cgExportSizeCalculatorException extends
		IllegalArgumentException {

	private static final long serialVersionUID = 8206364772278889762L;

	public cgExportSizeCalculatorException() {
		super();
	}

	public cgExportSizeCalculatorException(final String s) {
		super(s);
	}

	public cgExportSizeCalculatorException(final String message,
			final Throwable cause) {
		super(message, cause);
	}
}
