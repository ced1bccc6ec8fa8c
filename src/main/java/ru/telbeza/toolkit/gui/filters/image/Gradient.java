package ru.telbeza.toolkit.gui.filters.image;

import ru.telbeza.toolkit.gui.filters.math.Colormap;

/**
 * The jhlabs gradient, usable as this package's Colormap.
 */
public class Gradient extends com.jhlabs.image.Gradient implements Colormap {

	static final long serialVersionUID = 1L;

	public Gradient(int[] x, int[] rgb) {
		super(x, rgb);
	}
}
