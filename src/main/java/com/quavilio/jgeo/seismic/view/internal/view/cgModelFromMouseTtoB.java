/*
 * Maps a mouse point for a top-to-bottom trace axis by swapping the roles of x and y. The trace id
 * comes from y, clamped to the rectangle's top and truncated to int. The sample value comes from
 * x, clamped to the right edge.
 */
package com.quavilio.jgeo.seismic.view.internal.view;

import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jgeo.seismic.pipeline.cgTraceProcessBase;

import java.awt.geom.Point2D;

public class cgModelFromMouseTtoB implements cgModelFromMouse {
	
	public int getTraceId(Point2D.Double pt, cgRect dataSpaceRect) {
		boolean oldFlag = cgModelFromMouseFactory.mirrored;
		int retVal;
		if (pt.getY() > dataSpaceRect.getTop())
			retVal = (int) dataSpaceRect.getTop();
		else retVal = (int) pt.getY();
		if (cgTraceProcessBase.sharedFlag != 0)
			cgModelFromMouseFactory.mirrored = !oldFlag;
		return retVal;
	}
	
	public double getSampleValue(Point2D.Double pt, cgRect dataSpaceRect) {
		if (pt.getX() > dataSpaceRect.getRight()) 
			return dataSpaceRect.getRight();
		else return pt.getX();
	}
	
}
