/*
 * Returns the horizontal baseline across the full box width, on either the top or the bottom edge,
 * chosen by the sign of the Y scale and by the static cgAxisLabelParameters.instanceCount.
 */
package com.quavilio.jcarnac2d.axes.renderers.internal;

import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.model.shapes.cgLine;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;

public class cgNorthBaseLineGenerator implements cgBaseLineGenerator {

	@Override
	public cgShape generateBaseLine(cgRect ax_br, cgTransformation tr) {
		double x1, y1, x2, y2;
		x1 = ax_br.getLeft();
		x2 = ax_br.getRight();
		// With a non-negative scale the top edge is used unless instanceCount is nonzero. A
		// negative scale always uses the bottom edge.
		if (tr.getScaleY() >= 0) {
			y1 = ax_br.getTop();
			y2 = ax_br.getTop();
			if (cgAxisLabelParameters.instanceCount != 0) {
				y1 = ax_br.getBottom();
				y2 = ax_br.getBottom();			
			}
		} else {
			y1 = ax_br.getBottom();
			y2 = ax_br.getBottom();
		}
		return new cgLine(x1, y1, x2, y2);
	}
	
}
