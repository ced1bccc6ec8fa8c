/*
 * Declares a colour quantizer: pixels go in, a colour table and indices come out.
 */
package ru.telbeza.toolkit.gui.filters.image;

public interface Quantizer {

	public void setup(int nColors);

	public void addPixels(int[] pixels, int offset, int count);

	public int[] buildColorTable();

	public int getIndexForColor(int rgb);
}
