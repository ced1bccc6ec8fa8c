/*
 * Declares a float function of two coordinates; FireFilter uses it for its mask.
 */
package ru.telbeza.toolkit.gui.filters.math;

public interface Function2D {

	public float evaluate(float x, float y);

}
