package com.quavilio.jgeo.seismic.view.internal.plot;

import com.quavilio.jgeo.seismic.view.cgBaseSeismicView;

import java.awt.Point;

/**
 * Calculates the view position of an axis view from the position of the main
 * view of a seismic view. See cgSeismicAxisViewFactory.
 */
public interface cgSeismicAxisViewPosition {

	/**
	 * Returns the view position of the axis.
	 */
	Point getViewPosition(cgBaseSeismicView seismicView);
}
