/*
 * Carries the input of a scale edit: the drag deltas, the transformation they are expressed in,
 * and a polygon point index. It also holds an operate mode and orientation code that together
 * select which edge or corner moves. The rectangle editor reads only the deltas, mode, orientation
 * and transformation.
 */
package com.quavilio.jcarnac2d.edit.geometry;

import com.quavilio.jcarnac2d.util.cgTransformation;

public class cgScaleEditOpData extends cgGeometryEditOpData {
	private double deltaX = 0.0;

	private double deltaY = 0.0;

	/**
	 * Defaults to 3, the rectangle editor's both-directions mode. Since orientation defaults to 0,
	 * which matches none of that editor's cases, a default-built object leaves a rectangle's size
	 * unchanged.
	 */
	private int operateMode = 3;

	private int orientation = 0;

	private int polyPointIndex = 0;

	private cgTransformation transformation;

	public cgScaleEditOpData() {
		super();
	}

	public cgScaleEditOpData(double dx, double dy, int operate,
			int orientaion, cgTransformation transform) {
		this.deltaX = dx;
		this.deltaY = dy;
		operateMode = operate;
		this.orientation = orientaion;
		transformation = transform;
	}

	/**
	 * Sets the polygon point index rather than the orientation, leaving the operate mode at 3 and
	 * the orientation at 0.
	 */
	public cgScaleEditOpData(int objOrientation, double dx, double dy,
			cgTransformation transform) {
		this.deltaX = dx;
		this.deltaY = dy;
		polyPointIndex = objOrientation;
		transformation = transform;
	}

	/**
	 * The fourth argument k becomes the operate mode, and the orientation stays 0.
	 */
	public cgScaleEditOpData(int polyPointind, double dx, double dy, int k,
			cgTransformation transform) {
		this.deltaX = dx;
		this.deltaY = dy;
		operateMode = k;
		polyPointIndex = polyPointind;
		transformation = transform;
	}

	public double getDeltaX() {
		return deltaX;
	}

	public void putDeltaX(double dx) {
		deltaX = dx;
	}

	public double getDeltaY() {
		return deltaY;
	}

	public void putDeltaY(double dy) {
		deltaY = dy;
	}

	public int getOperateMode() {
		return operateMode;
	}

	public void putOperateMode(int mode) {
		operateMode = mode;
	}

	public int getOrientation() {
		return orientation;
	}

	public void putOrientation(int orient) {
		orientation = orient;
	}

	public int getPolyPointIndex() {
		return polyPointIndex;
	}

	public void putPolyPointIndex(int ppoiIndex) {
		polyPointIndex = ppoiIndex;
	}

	public void putTransformation(cgTransformation transform) {
		transformation = transform;
	}

	public cgTransformation getTransformation() {
		return transformation;
	}
}
