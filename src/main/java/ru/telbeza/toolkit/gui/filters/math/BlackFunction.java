/*
 * Counts a pixel as black only when it is exactly 0xff000000; other alpha fails.
 */
package ru.telbeza.toolkit.gui.filters.math;

public class BlackFunction implements BinaryFunction {

	@Override
	public boolean isBlack(int rgb) {
		return rgb == 0xff000000;
	}

}
