/*
 * Maps a mouse point in data space straight through: x becomes the trace id and y the sample
 * value. Only the upper bounds are clamped, x to the rectangle's right edge and y to its top, and
 * the trace id is truncated to int.
 */
package com.quavilio.jgeo.seismic.view.internal.view;

import com.quavilio.jcarnac2d.util.cgRect;

import java.awt.geom.Point2D;

public class cgModelFromMouseLtoR implements cgModelFromMouse {

	// THIS is just default to left to right.
	public int getTraceId(Point2D.Double pt, cgRect dataSpaceRect) {
		if (pt.getX() > dataSpaceRect.getRight()) {
			return (int) dataSpaceRect.getRight();
		} else {
			return (int) pt.getX();
		}
	}

	public double getSampleValue(Point2D.Double pt, cgRect dataSpaceRect) {
		if (pt.getY() > dataSpaceRect.getTop()) {
			return dataSpaceRect.getTop();
		} else {
			return pt.getY();
		}
	}

}
