package com.quavilio.jcarnac2d.util.svg;

/**
 * This Exception class encapsulates exceptions thrown by BatikShapeBuilder.build()
 * 
 */
public final class SVGShapeBuilderException extends Exception {

	private static final long serialVersionUID = -7890909089484707160L;
	public static int errorCount = 0;

	/**
	 * Creates a new instance of SVGShapeBuilderException
	 * 
	 * @param msg Error message
	 */
	public SVGShapeBuilderException( String msg ) {
		super( msg );
	}

	/**
	 * Creates a new instance of SVGShapeBuilderException
	 * 
	 * @param msg Error message
	 * @param t Cause exception
	 */
	public SVGShapeBuilderException( String msg, Throwable t ) {
		super( msg, t );
	}

}
