package com.quavilio.jcarnac2d.view;

/**
 * Gives the decorations (document header and footer) printed with a component.
 * 
 * @see cgDefaultPrintDecorator
 */
public interface cgPrintDecorator {

	/**
	 * The kinds of decoration.
	 */
	enum cgDecorationType {
		/** Printed on top of the first page. */
		DOCUMENT_HEADER,
		/** Printed below the content on the last page. */
		DOCUMENT_FOOTER
	}

	/**
	 * Returns the decoration of the given type, or null for none.
	 */
	cgDecoration getDecoration(cgDecorationType decorationType);
}
