/*
 * Builds a vertical tick line at axis position t, centred on the horizontal midline of the axis
 * bounding box and spanning tickSize in axis units; the transformation is not used.
 */
package com.quavilio.jcarnac2d.axes.renderers.internal;

import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.model.shapes.cgLine;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;

public class cgHorizontalScalableTickShapeGenerator extends cgAbstractTickShapeGenerator {

	@Override
	public cgShape generateTickShape(cgRect ax_br, cgTransformation tr, double t, double tickSize) {
		double x1 = t, y1;
		double x2 = t, y2;
		// e.g. bottom 0, top 10, tickSize 4: the midline is 5, so the tick runs from y 3 to y 7.
		y1 = ((ax_br.getBottom() + ax_br.getTop())/2) - tickSize/2;
		y2 = ((ax_br.getBottom() + ax_br.getTop())/2) + tickSize/2;
		return new cgLine(x1, y1, x2, y2);
	}

}
