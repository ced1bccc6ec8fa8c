package ru.telbeza.toolkit.gui.filters.math;

/**
 * The jhlabs fractal Brownian motion, over a basis of this package's Function2D.
 */
public class FBM extends com.jhlabs.math.FBM implements Function2D {

	public FBM(float H, float lacunarity, float octaves, Function2D basis) {
		super(H, lacunarity, octaves, basis::evaluate);
	}
}
