package com.brarovel.jep.parser;

/**
 * Thrown when an expression cannot be parsed.
 * {@link com.brarovel.jep.ParseException} extends it for the rest of Jep.
 */
public class ParseException extends Exception {

	private static final long serialVersionUID = 300L;

	public ParseException() {
		super();
	}

	public ParseException(String message) {
		super(message);
	}
}
