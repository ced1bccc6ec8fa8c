/*
 * Declares a function of one float argument that returns a float.
 */
package ru.telbeza.toolkit.gui.filters.math;

public interface Function1D {

	public float evaluate(float x);

}
