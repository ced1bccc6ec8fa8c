/*
 * Draws a tick at x = t. It starts on the edge chosen as in cgNorthBaseLineGenerator and runs
 * tickSize in axis units toward the inside of the box.
 */
package com.quavilio.jcarnac2d.axes.renderers.internal;

import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.model.shapes.cgLine;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;

public class cgNorthScalableTickShapeGenerator extends cgAbstractTickShapeGenerator {

	@Override
	public cgShape generateTickShape(cgRect ax_br, cgTransformation tr, double t, double tickSize) {
		double x1, y1, x2, y2;
		x1 = t;
		x2 = t;
		if (tr.getScaleY() >= 0) {
			y1 = ax_br.getTop();
			// e.g. top 10 and tickSize 2 give a tick from 10 to 8.
			y2 = ax_br.getTop() - tickSize;
			if (cgAxisLabelParameters.instanceCount != 0) {
				y1 = ax_br.getBottom();
				// From the bottom edge the tick grows upward instead, e.g. bottom 0 gives 0 to 2.
				y2 = ax_br.getBottom() + tickSize;			
			}
		} else {
			y1 = ax_br.getBottom();
			y2 = ax_br.getBottom() + tickSize;
		}
		return new cgLine(x1, y1, x2, y2);
	}
	
}
