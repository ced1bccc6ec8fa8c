/*
 * Carries the input for removing a vertex: the point (x, y) and the cgTransformation it is
 * expressed in. The constructor sets all three values, and the setters can change them afterwards.
 */
package com.quavilio.jcarnac2d.edit.geometry;

import com.quavilio.jcarnac2d.util.cgTransformation;

/**
 * Holds the position (x, y) of the vertex to remove and a geometry
 * transformation.
 */
public class cgRemoveVertexEditOpData extends cgGeometryEditOpData {
	public cgRemoveVertexEditOpData(double x, double y,
			cgTransformation transform) {
		this.x = x;
		this.y = y;
		transformation = transform;
	}

	private double x;

	private double y;

	private cgTransformation transformation;

	public double getX() {
		return x;
	}

	public void setX(double x) {
		this.x = x;
	}

	public double getY() {
		return y;
	}

	public void setY(double y) {
		this.y = y;
	}

	public void setTransformation(cgTransformation transformation) {
		this.transformation = transformation;
	}

	public cgTransformation getTransformation() {
		return transformation;
	}
}
