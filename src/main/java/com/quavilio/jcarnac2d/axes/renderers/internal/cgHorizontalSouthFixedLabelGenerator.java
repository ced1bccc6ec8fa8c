/*
 * Places a text label for a horizontal axis at x = t, offset from the box's horizontal midline by
 * half a tick plus the gap, with that offset divided by the transformation's Y scale.
 */
package com.quavilio.jcarnac2d.axes.renderers.internal;

import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.model.shapes.cgText;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;

public class cgHorizontalSouthFixedLabelGenerator extends cgAbstractLabelGenerator {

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
		x = t;
		// Dividing by getScaleY expresses the offset in axis units, so its transformed length is
		// always ticksSize/2 + gap: scale 2, tickSize 4, gap 1 gives midline + 1.5. A negative
		// scale turns the axis-unit offset negative.
		y = ((ax_br.getBottom() + ax_br.getTop())/2) + (ticksSize/2 +gap)/tr.getScaleY();
		// The last flag is true here, as in the other fixed generators; the scalable ones pass
		// false.
		return new cgText(x, y, 0, size, rot, align, s, false, true);
	}

	
	
}
