/*
 * Returns alignment code 9 for a middle west tick label in quadrant 1, with no edge check and no
 * use of the parameters.
 */
package com.quavilio.jcarnac2d.axes.renderers.internal.alignment;

import com.quavilio.jcarnac2d.axes.renderers.internal.cgAxisLabelParameters;

class cgWestTickMiddleQuad1Calculator extends cgAbstractAlignmentFromQuadCalculator {

	@Override
	public int getAlignment(cgAxisLabelParameters pcgAxisLabelParameters) {
		return 9;
	}
}
