/*
 * Returns alignment code 3 when the inherited isPastEdge test holds for the label, otherwise 10.
 */
package com.quavilio.jcarnac2d.axes.renderers.internal.alignment;

import com.quavilio.jcarnac2d.axes.renderers.internal.cgAxisLabelParameters;

class cgNorthTickFirstQuad3Calculator extends cgAbstractAlignmentFromQuadCalculator
{

	@Override
	public int getAlignment(cgAxisLabelParameters labelParams)
	{
		
		if (isPastEdge(labelParams))
			return 3;

		return 10;

	}
}
