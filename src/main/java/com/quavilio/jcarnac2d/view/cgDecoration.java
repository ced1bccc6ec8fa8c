package com.quavilio.jcarnac2d.view;

/**
 * A page header or footer.
 * 
 * @see cgPrintDecorator
 */
public interface cgDecoration {

	/**
	 * Height the decoration needs for the given page width.
	 */
	double getDecorationHeight(double pageWidth);

	/**
	 * Renders the decoration.
	 */
	void render(cgDecorationRenderContext context);
}
