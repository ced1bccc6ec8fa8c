package ru.telbeza.toolkit.gui.filters.math;

/**
 * The Perlin noise functions of the jhlabs filters library, under the name the filters here use.
 */
public class Noise extends com.jhlabs.math.Noise {
}
