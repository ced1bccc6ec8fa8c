/*
 * Checked exception for the SVG parsers, built either around an underlying exception or from a
 * message.
 */
package com.quavilio.jcarnac2d.model.svg;

/**
 * SVGException class.
 */
public class SVGException extends Exception {

	private static final long serialVersionUID = -499452304090951623L;

	public SVGException(Exception pException) {
		super(pException);
	}

	public SVGException(String pMsg) {
		super(pMsg);
	}
}
