/*
 * Returns a vertical line through the box's horizontal centre, from bottom to top. Unlike the
 * north and south baselines, it ignores the transformation and instanceCount.
 */
package com.quavilio.jcarnac2d.axes.renderers.internal;

import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.model.shapes.cgLine;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;

public class cgVerticalBaseLineGenerator implements cgBaseLineGenerator {
	
	
	@Override
	public cgShape generateBaseLine(cgRect ax_br, cgTransformation tr) {
		cgLine line = new cgLine();
		// e.g. left 2 and right 6 put the line at x 4.
		line.setLine((ax_br.getLeft() + ax_br.getRight())/2, ax_br.getBottom(), 
					 (ax_br.getLeft() + ax_br.getRight())/2, ax_br.getTop());
		return line;
	}

}
