/*
 * Draws a horizontal tick at y = t, centred on the box's vertical centre line and spanning
 * tickSize in axis units; the transformation is not used.
 */
package com.quavilio.jcarnac2d.axes.renderers.internal;

import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.model.shapes.cgLine;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;

public class cgVerticalScalableTickShapeGenerator extends cgAbstractTickShapeGenerator {

	@Override
	public cgShape generateTickShape(cgRect ax_br, cgTransformation tr, double t, double tickSize) {
		// e.g. left 0, right 4, tickSize 2: the tick spans x 1 to 3.
		double x1 = (ax_br.getLeft() + ax_br.getRight())/2 - tickSize/2, y1;
		double x2 = (ax_br.getLeft() + ax_br.getRight())/2 + tickSize/2, y2;
		y1 = t;
		y2 = t;
		return new cgLine(x1, y1, x2, y2);
	}

}
