/*
 * Places a south label at x = t beside the edge chosen as in cgSouthBaseLineGenerator. It is
 * offset by (tickSize + gap) divided by the Y scale, so the offset's transformed length stays
 * fixed.
 */
package com.quavilio.jcarnac2d.axes.renderers.internal;

import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.model.shapes.cgText;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;

public class cgSouthFixedLabelGenerator extends cgAbstractLabelGenerator {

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
			// tickSize 5, gap 3 and scale 4 give y = bottom + 2, which is 8 units from the edge
			// after scaling.
			y = ax_br.getBottom() + (ticksSize + gap)/tr.getScaleY();
			if (cgAxisLabelParameters.instanceCount != 0) {
				y = ax_br.getTop() - (ticksSize + gap)/tr.getScaleY();			
			}
		} else {
			// With scale -4, top - 8/-4 gives top + 2; the division supplies the sign.
			y = ax_br.getTop() - (ticksSize + gap)/tr.getScaleY();
		}
		return new cgText(x, y, 0, size, rot, align, s, false, true);
	}
	
}
