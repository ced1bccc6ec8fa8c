package ru.telbeza.toolkit.gui.filters.image;

/**
 * The pixel helpers of the jhlabs filters library, under the name the filters here use.
 */
public class PixelUtils extends com.jhlabs.image.PixelUtils {
}
