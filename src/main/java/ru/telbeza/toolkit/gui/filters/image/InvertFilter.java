/*
 * Inverts the colour channels of each pixel, keeping alpha.
 */
package ru.telbeza.toolkit.gui.filters.image;

public class InvertFilter extends PointFilter {

	public InvertFilter() {
		canFilterIndexColorModel = true;
	}

	@Override
	public int filterRGB(int x, int y, int rgb) {
		int a = rgb & 0xff000000;
		// ~rgb flips every bit; the mask keeps only colour, so 0xff102030 becomes 0xffefdfcf.
		return a | (~rgb & 0x00ffffff);
	}

	public String toString() {
		return "Colors/Invert";
	}

}
