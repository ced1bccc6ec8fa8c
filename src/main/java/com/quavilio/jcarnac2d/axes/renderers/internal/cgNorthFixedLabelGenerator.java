/*
 * Places a north-side axis label at x = t on the edge chosen as in cgNorthBaseLineGenerator. It is
 * shifted by the tick size plus the gap, divided by the Y scale.
 */
package com.quavilio.jcarnac2d.axes.renderers.internal;

import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.model.shapes.cgText;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;

public class cgNorthFixedLabelGenerator extends cgAbstractLabelGenerator {	
	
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
			// The offset is divided by the scale so that its transformed length equals ticksSize +
			// gap: tickSize 5, gap 3 and scale 2 give top - 4.
			y = ax_br.getTop() - (ticksSize+gap)/tr.getScaleY();
			if (cgAxisLabelParameters.instanceCount != 0) {
				y = ax_br.getBottom() - (ticksSize+gap)/tr.getScaleY();			
			}
		} else {
			// With a negative scale the division makes the axis-unit offset positive, e.g. scale
			// -2 gives bottom + 4.
			y = ax_br.getBottom() - (ticksSize+gap)/tr.getScaleY();
		}
		return new cgText(x, y, 0, size, rot, align, s, false, true);
	}

}
