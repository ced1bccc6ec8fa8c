/*
 * Lets a component return its own named snapshot images instead of being captured.
 */
package ru.telbeza.toolkit.gui.snapshot;

import java.awt.image.BufferedImage;
import java.util.Map;

public interface GenerateImagesI {

	public abstract Map<String, BufferedImage> generateImages();
}
