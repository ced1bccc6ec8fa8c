/*
 * Declares a mapping from one float value to a packed int colour.
 */
package ru.telbeza.toolkit.gui.filters.math;

public interface Colormap {

	public int getColor(float v);

}
