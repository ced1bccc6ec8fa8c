/*
 * Parse-error exception extending the parser package's ParseException; both constructors just
 * forward to the superclass constructors.
 */
package com.brarovel.jep;

/**
 * Exceptions thrown when parsing equations.
 *
 */
public class ParseException extends com.brarovel.jep.parser.ParseException {

	
	private static final long serialVersionUID = 300L;

	public ParseException() {
		super();
	}

	public ParseException(String s) {
		super(s);
	}
}
