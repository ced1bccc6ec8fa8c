/*
 * Returns the constant alignment code 8 on every call; the label parameters are never read.
 */
package com.quavilio.jcarnac2d.axes.renderers.internal.alignment;

import com.quavilio.jcarnac2d.axes.renderers.internal.cgAxisLabelParameters;

class cgEastTickMiddleQuad2Calculator extends cgAbstractAlignmentFromQuadCalculator
{

	@Override
	public int getAlignment(cgAxisLabelParameters labelParams)
	{
		return 8;
	}
}
