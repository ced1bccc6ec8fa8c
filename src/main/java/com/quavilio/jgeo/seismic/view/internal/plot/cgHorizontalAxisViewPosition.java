package com.quavilio.jgeo.seismic.view.internal.plot;

import com.quavilio.jgeo.seismic.view.cgBaseSeismicView;

import java.awt.Point;

/**
 * Position of the axis depends on the type of the axis - horizontal or vertical
 * In case of horizontal axis, position of visible part of main component is
 * needed along X axis, since it is horizontal axis. 
 *
 */
public class cgHorizontalAxisViewPosition implements cgSeismicAxisViewPosition{
	public Point getViewPosition(cgBaseSeismicView seismicView){
		Point mainViewPosition = seismicView.getMainView().getViewPosition();
		//vertical part (y-coordinate) of position is irrelevant for horizontal axis
		return new Point(mainViewPosition.x, 0);
	} 
}
