/*
 * Holds a rotation angle and an optional point to rotate about. The point stays null with the
 * one-argument and no-argument constructors, and the rectangle editor then calls the shape's own
 * rotate instead of rotating about a point.
 */
package com.quavilio.jcarnac2d.edit.geometry;

import java.awt.geom.Point2D;

public class cgRotateEditOpData extends cgGeometryEditOpData {
	private float angle = 0;

	private Point2D.Double pointOfRotation = null;

	public cgRotateEditOpData(float ang, Point2D.Double pointOfRot) {
		super();
		angle = ang;
		pointOfRotation = pointOfRot;
	}

	public cgRotateEditOpData(float ang) {
		super();
		angle = ang;
	}

	public cgRotateEditOpData() {
		super();
	}

	public float getAngle() {
		return angle;
	}

	public void putAngle(float ang) {
		angle = ang;
	}

	public Point2D.Double getPointOfRotation() {
		return pointOfRotation;
	}

	public void putPointOfRotation(Point2D.Double pointOfRot) {
		pointOfRotation = pointOfRot;
	}
}
