package com.quavilio.jgeo.seismic.view.internal.view;

import com.quavilio.jcarnac2d.util.cgRect;

import java.awt.geom.Point2D;

/**
 * Converts a point of the model space of a seismic view to its trace and
 * sample value for one drawing direction. See cgModelFromMouseFactory.
 */
public interface cgModelFromMouse {

	/**
	 * Returns the trace position of the point, kept inside the data space.
	 */
	int getTraceId(Point2D.Double pt, cgRect dataSpaceRect);

	/**
	 * Returns the sample value of the point, kept inside the data space.
	 */
	double getSampleValue(Point2D.Double pt, cgRect dataSpaceRect);
}
