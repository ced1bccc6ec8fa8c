/*
 * Returns alignment code 7 when the axis X scale is negative and 9 when it is zero or positive; no
 * edge test is made.
 */
package com.quavilio.jcarnac2d.axes.renderers.internal.alignment;

import com.quavilio.jcarnac2d.axes.renderers.internal.cgAxisLabelParameters;

class cgSouthTickMiddleQuad4Calculator extends cgAbstractAlignmentFromQuadCalculator
{
	@Override
	public int getAlignment(cgAxisLabelParameters labelParams)
	{
		if (labelParams.getAxisTransformation().getScaleX() < 0)
			return 7;
		else
			return 9;
	}
}
