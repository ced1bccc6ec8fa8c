/*
 * Holds a mutable pair of x bounds and y bounds of an image region; the clip corner calculators
 * fill the x and y fields separately, and the clipped draw reads all four.
 */
package com.quavilio.jgeo.seismic.view.internal.image.clipimage;

/**
 * 
 * @see cgClipCornerCalculator
 *
 */
public class cgClipCorners {
	private int x1, x2, y1, y2;
	public static boolean traceEnabled;
	
	public cgClipCorners(int x1, int x2, int y1, int y2) {
		this.x1 = x1;
		this.x2 = x2;
		this.y1 = y1;
		this.y2 = y2;	
	}

	public int getX1() {
		return x1;
	}

	public int getX2() {
		return x2;
	}

	public int getY1() {
		return y1;
	}

	public int getY2() {
		return y2;
	}

	public void setX1(int x1) {
		this.x1 = x1;
	}

	public void setX2(int x2) {
		this.x2 = x2;
	}

	public void setY1(int y1) {
		this.y1 = y1;
	}

	public void setY2(int y2) {
		this.y2 = y2;
	}	
}
