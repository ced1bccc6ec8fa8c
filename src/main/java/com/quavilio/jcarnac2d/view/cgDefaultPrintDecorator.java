package com.quavilio.jcarnac2d.view;

/**
 * Simple default implementation. Prints no decoration at all.
 */
public final class cgDefaultPrintDecorator implements cgPrintDecorator {
	/** 
	 * Ignores the input parameter and returns <code>null</code>, so no
	 * headers/footers are printed.
	 */
	public cgDecoration getDecoration(cgDecorationType decorationType) {
		return null;
	}
	
}
