package com.quavilio.jcarnac2d.view;

import java.awt.Dimension;
import java.awt.Rectangle;

/**
 * A component that can be exported. The export bounds place it within the exported picture.
 * 
 * @see cgExportableContainer
 */
public interface cgExportableComponent {

	/**
	 * Size of the exported content.
	 */
	Dimension getExportSize();

	/**
	 * Position and size of the content in the exported picture.
	 */
	Rectangle getExportBounds();

	/**
	 * Sets the position and size of the content in the exported picture.
	 */
	void setExportBounds(Rectangle bounds);
}
