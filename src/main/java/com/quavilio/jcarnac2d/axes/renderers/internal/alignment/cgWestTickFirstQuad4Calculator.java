/*
 * Returns the alignment code for the first west tick label in quadrant 4; it differs from the
 * inside code only when that label runs past the plot edge.
 */
package com.quavilio.jcarnac2d.axes.renderers.internal.alignment;

import com.quavilio.jcarnac2d.axes.renderers.internal.cgAxisLabelParameters;
import com.quavilio.jcarnac2d.util.cgTransformation;

class cgWestTickFirstQuad4Calculator extends cgAbstractAlignmentFromQuadCalculator {

	@Override
	public int getAlignment(cgAxisLabelParameters pcgAxisLabelParameters) {
		final cgTransformation tTransformation = pcgAxisLabelParameters.getAxisTransformation();
		// Past the edge, a negative Y scale gives 2 and any other gives 4.
		if (isPastEdge(pcgAxisLabelParameters))
			return tTransformation.getScaleY() < 0.0
					? 2 : 4;
		else
			return 8;
	}
}
