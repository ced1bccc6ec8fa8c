/*
 * Mirrors the north baseline: a line across the full box width on the bottom edge for a
 * non-negative Y scale. It switches to the top edge when instanceCount is nonzero or the scale is
 * negative.
 */
package com.quavilio.jcarnac2d.axes.renderers.internal;

import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.model.shapes.cgLine;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;

public class cgSouthBaseLineGenerator implements cgBaseLineGenerator {

	@Override
	public cgShape generateBaseLine(cgRect ax_br, cgTransformation tr) {
		double x1, y1, x2, y2;
		x1 = ax_br.getLeft();
		x2 = ax_br.getRight();
		if (tr.getScaleY() >= 0) {
			y1 = ax_br.getBottom();
			y2 = ax_br.getBottom();
			// Only this branch reads the static counter; a negative scale picks the top edge
			// whatever its value.
			if (cgAxisLabelParameters.instanceCount != 0) {
				y1 = ax_br.getTop();
				y2 = ax_br.getTop();			
			}
		} else {
			y1 = ax_br.getTop();
			y2 = ax_br.getTop();
		}
		return new cgLine(x1, y1, x2, y2);
	}
	
}
