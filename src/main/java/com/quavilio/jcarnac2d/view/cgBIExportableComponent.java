package com.quavilio.jcarnac2d.view;

import java.awt.image.BufferedImage;

/**
 * A component that renders its content into a BufferedImage, at its export bounds.
 */
public interface cgBIExportableComponent extends cgExportableComponent {

	/**
	 * Renders the content into the given image.
	 */
	void exportContentToBI(BufferedImage image);
}
