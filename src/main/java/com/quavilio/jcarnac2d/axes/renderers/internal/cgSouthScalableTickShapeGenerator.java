/*
 * Draws a tick line at x = t from the south edge, chosen as in cgSouthBaseLineGenerator. It
 * reaches tickSize into the box in axis units.
 */
package com.quavilio.jcarnac2d.axes.renderers.internal;

import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.model.shapes.cgLine;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;

public class cgSouthScalableTickShapeGenerator extends cgAbstractTickShapeGenerator {

	@Override
	public cgShape generateTickShape(cgRect ax_br, cgTransformation tr, double t, double tickSize) {
		double x1, y1, x2, y2;
		x1 = t;
		x2 = t;
		if (tr.getScaleY() >= 0) {
			y1 = ax_br.getBottom();
			// Bottom 0 and tickSize 2 give a tick spanning 0 to 2.
			y2 = ax_br.getBottom() + tickSize;
			if (cgAxisLabelParameters.instanceCount != 0) {
				y1 = ax_br.getTop();
				// From the top edge the tick points down, e.g. top 10 gives 10 to 8.
				y2 = ax_br.getTop() - tickSize;			
			}
		} else {
			y1 = ax_br.getTop();
			y2 = ax_br.getTop() - tickSize;
		}
		return new cgLine(x1, y1, x2, y2);
	}
	
}
