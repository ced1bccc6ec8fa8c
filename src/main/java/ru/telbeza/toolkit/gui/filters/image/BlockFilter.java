/*
 * Makes a mosaic by snapping each coordinate down to its block's top-left corner, so every point
 * in one block maps to the same spot.
 */
package ru.telbeza.toolkit.gui.filters.image;

import java.awt.Point;

public class BlockFilter extends TransformFilter {

	static final long serialVersionUID = 8077109551486196569L;

	private int blockSize = 2;

	public void setBlockSize(int blockSize) {
		this.blockSize = blockSize;
	}

	public int getBlockSize() {
		return blockSize;
	}

	protected void transform(int x, int y, Point out) {
		out.x = x / blockSize * blockSize;
		out.y = y / blockSize * blockSize;
	}

	@Override
	protected void transformInverse(int x, int y, float[] out) {
		// Integer division truncates before the multiply: with blockSize 2, x = 5 gives 5 / 2 * 2
		// = 4.
		out[0] = x / blockSize * blockSize;
		out[1] = y / blockSize * blockSize;
	}

	public String toString() {
		return "Stylize/Mosaic...";
	}

}
