package com.quavilio.jcarnac2d.view;

import java.awt.Graphics;
import java.awt.print.PageFormat;

/**
 * A component that a {@link cgPrinter} prints page by page.
 */
public interface cgPrintableComponent extends cgExportableComponent {

	/**
	 * Renders the given page for the given printer.
	 */
	void print(Graphics graphics, PageFormat pageFormat, int pageIndex, cgPrinter printer);

	/**
	 * Moves the printed content down by the given amount (room for a page header).
	 */
	void setPrintDepthOffset(double increment);

	/**
	 * Returns the decorator that gives the page header and footer; never null.
	 */
	cgPrintDecorator getPrintDecorator();
}
