/*
 * Declares a test classing one packed int pixel as black or not.
 */
package ru.telbeza.toolkit.gui.filters.math;

public interface BinaryFunction {

	public boolean isBlack(int rgb);

}
