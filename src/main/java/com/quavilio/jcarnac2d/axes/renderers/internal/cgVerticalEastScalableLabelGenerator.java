/*
 * Places a vertical-axis label at y = t, to the right of the box's centre line by half a tick plus
 * the gap in axis units. That is one gap beyond the end of cgVerticalScalableTickShapeGenerator's
 * tick.
 */
package com.quavilio.jcarnac2d.axes.renderers.internal;

import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.model.shapes.cgText;
import com.quavilio.jcarnac2d.util.cgRect;

public class cgVerticalEastScalableLabelGenerator extends cgAbstractLabelGenerator {

	@Override
	public cgShape generateAxisLabel(cgAxisLabelParameters params) {
		int align = this.computeAlignment(params);
		params.getAxisTransformation();
		cgRect ax_br = params.getBoundingBox();
		String s = params.getLabelString();
		double t = params.getLabelPosition();
		float rot = params.getLabelAngle();
		double size = params.getLabelSize();
		double gap = params.getGapSize();
		double ticksSize = params.getTickSize();
		double x, y;
		// left 0, right 4, tickSize 2, gap 1: the tick ends at x 3 and the label sits at x 4.
		x = (ax_br.getLeft() + ax_br.getRight())/2 + (ticksSize/2 +gap);
		y = t;
		return new cgText(x, y, 0, size, rot, align, s, false, false);
	}
	
}
