/*
 * Declares a function of three float arguments that returns a float.
 */
package ru.telbeza.toolkit.gui.filters.math;

public interface Function3D {

	public float evaluate(float x, float y, float z);

}
