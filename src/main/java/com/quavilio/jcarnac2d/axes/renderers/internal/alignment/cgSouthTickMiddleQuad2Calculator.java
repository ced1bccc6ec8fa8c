/*
 * Returns alignment code 9 when the axis X scale is negative and 7 when it is zero or positive; no
 * edge test is made.
 */
package com.quavilio.jcarnac2d.axes.renderers.internal.alignment;

import com.quavilio.jcarnac2d.axes.renderers.internal.cgAxisLabelParameters;

class cgSouthTickMiddleQuad2Calculator extends cgAbstractAlignmentFromQuadCalculator
{
	@Override
	public int getAlignment(cgAxisLabelParameters labelParams)
	{
		if (labelParams.getAxisTransformation().getScaleX() < 0)
			return 9;
		else
			return 7;
	}
}
