/*
 * Places a south label at x = t, offset tickSize plus gap in axis units from the edge chosen as in
 * cgSouthBaseLineGenerator. It moves toward the inside of the box, past where
 * cgSouthScalableTickShapeGenerator's tick ends.
 */
package com.quavilio.jcarnac2d.axes.renderers.internal;

import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.model.shapes.cgText;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;

public class cgSouthScalableLabelGenerator extends cgAbstractLabelGenerator {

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
			// e.g. bottom 0, tickSize 2, gap 1: the tick reaches 2 and the label is at 3.
			y = ax_br.getBottom() + (ticksSize + gap);
			if (cgAxisLabelParameters.instanceCount != 0) {
				// From the top edge the offset is subtracted, so the label again lies toward the
				// box's interior.
				y = ax_br.getTop() - (ticksSize + gap);			
			}
		} else {
			y = ax_br.getTop() - (ticksSize + gap);
		}
		return new cgText(x, y, 0, size, rot, align, s, false, false);
	}
	
}
