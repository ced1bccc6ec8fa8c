/*
 * Places a north label at x = t on the same edge as the north baseline and tick. It is moved
 * tickSize plus gap toward the inside of the box in axis units, without scaling.
 */
package com.quavilio.jcarnac2d.axes.renderers.internal;

import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.model.shapes.cgText;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;

public class cgNorthScalableLabelGenerator extends cgAbstractLabelGenerator {

	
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
		if (tr.getScaleY() >= 0) {
			// e.g. top 10, tickSize 2, gap 1: the tick ends at 8 and the label sits at 7, one gap
			// past the tick's inner end.
			y = ax_br.getTop() - (ticksSize + gap);
			if (cgAxisLabelParameters.instanceCount != 0) {
				// When the bottom edge is used the sign flips, so the label still moves toward the
				// box's interior.
				y = ax_br.getBottom() + (ticksSize + gap);			
			}
		} else {
			y = ax_br.getBottom() + (ticksSize + gap);
		}
		return new cgText(x, y, 0, size, rot, align, s, false, false);
	}
	
}
