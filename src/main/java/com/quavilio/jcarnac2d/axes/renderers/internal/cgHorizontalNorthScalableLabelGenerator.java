package com.quavilio.jcarnac2d.axes.renderers.internal;

import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.model.shapes.cgText;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;

/**
 * Places the north label in axis units around the box's vertical center, offset by half the tick
 * plus the gap.
 */
public class cgHorizontalNorthScalableLabelGenerator extends cgAbstractLabelGenerator {
	
	@Override
	public cgShape generateAxisLabel(cgAxisLabelParameters params) {
		// instanceCount is static and shared with other generators, so north labels do not
		// depend on it and stay on their own side.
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
			// With bottom 0, top 10, tick 4 and gap 2, y = 5 - 4 = 1.
			y = ((ax_br.getBottom() + ax_br.getTop())/2) - (ticksSize/2 +gap);
		} else {
			y = ((ax_br.getBottom() + ax_br.getTop())/2) + (ticksSize/2 +gap);
		}
		return new cgText(x, y, 0, size, rot, align, s, false, false);
	}
	
}
