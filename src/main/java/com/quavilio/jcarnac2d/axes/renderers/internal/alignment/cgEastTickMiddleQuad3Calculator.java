/*
 * Returns the constant alignment code 9 on every call; the label parameters are never read.
 */
package com.quavilio.jcarnac2d.axes.renderers.internal.alignment;

import com.quavilio.jcarnac2d.axes.renderers.internal.cgAxisLabelParameters;

class cgEastTickMiddleQuad3Calculator extends cgAbstractAlignmentFromQuadCalculator
{

	@Override
	public int getAlignment(cgAxisLabelParameters labelParams)
	{
		return 9;
	}
}
