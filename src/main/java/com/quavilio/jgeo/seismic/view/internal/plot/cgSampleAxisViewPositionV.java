package com.quavilio.jgeo.seismic.view.internal.plot;

import com.quavilio.jgeo.seismic.view.cgBaseSeismicView;

import java.awt.Point;

/**
 * Position of the axis depends on the type of the axis - horizontal or vertical
 * In case of vertical axis, Y-position of visible part of main component is
 * needed, since it is vertical axis. 
 *
 */
public class cgSampleAxisViewPositionV implements cgSeismicAxisViewPosition{
	public Point getViewPosition(cgBaseSeismicView seismicView){
		Point mainViewPosition = seismicView.getMainView().getViewPosition();
		//horizontal part (x-coordinate) of position is irrelevant for vertical axis
		return new Point(0, mainViewPosition.y);
	}
}
