/*
 * Places a label for a vertical axis at y = t, to the right of the box's vertical centre line. The
 * offset is half a tick plus the gap, divided by the X scale so that its transformed length stays
 * fixed.
 */
package com.quavilio.jcarnac2d.axes.renderers.internal;

import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.model.shapes.cgText;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;

public class cgVerticalEastFixedLabelGenerator extends cgAbstractLabelGenerator {

	@Override
	public cgShape generateAxisLabel(cgAxisLabelParameters params) {
		int align = this.computeAlignment(params);
		cgTransformation tr = params.getAxisTransformation();
		cgRect ax_br = params.getBoundingBox();
		String s = params.getLabelString();
		double t = params.getLabelPosition();
		float rot = params.getLabelAngle();
		double size = params.getLabelSize();
		double gap = params.getGapSize();
		double ticksSize = params.getTickSize();
		double x, y;
		// left 0, right 4, tickSize 4, gap 2, scale 2: x = 2 + (2 + 2)/2 = 4. A negative X scale
		// makes the axis-unit offset negative.
		x = (ax_br.getLeft() + ax_br.getRight())/2 + (ticksSize/2 +gap)/ tr.getScaleX();
		y = t;
		return new cgText(x, y, 0, size, rot, align, s, false, true);
	}
	
}
