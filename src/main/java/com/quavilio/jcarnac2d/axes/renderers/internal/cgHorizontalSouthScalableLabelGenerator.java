package com.quavilio.jcarnac2d.axes.renderers.internal;

import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.model.shapes.cgText;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;

public class cgHorizontalSouthScalableLabelGenerator extends cgAbstractLabelGenerator {

	@Override
	public cgShape generateAxisLabel(cgAxisLabelParameters params) {
		// The side does not depend on the static instanceCount shared with the north variant,
		// so every label is placed the same way.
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
		if (tr.getScaleY() >= 0) {
			// With a positive scale the label sits above the center by half the tick plus the gap.
			// A negative scale mirrors it.
			y = ((ax_br.getBottom() + ax_br.getTop())/2) + (ticksSize/2 +gap);
		} else {
			y = ((ax_br.getBottom() + ax_br.getTop())/2) - (ticksSize/2 +gap);
		}
		return new cgText(x, y, 0, size, rot, align, s, false, false);
	}
	
}
