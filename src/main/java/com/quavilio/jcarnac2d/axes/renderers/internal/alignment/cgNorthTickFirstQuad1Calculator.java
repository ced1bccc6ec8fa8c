/*
 * Returns alignment code 2 when the inherited isPastEdge test holds for the label, otherwise 8.
 */
package com.quavilio.jcarnac2d.axes.renderers.internal.alignment;

import com.quavilio.jcarnac2d.axes.renderers.internal.cgAxisLabelParameters;

class cgNorthTickFirstQuad1Calculator extends cgAbstractAlignmentFromQuadCalculator
{
	@Override
	public int getAlignment(cgAxisLabelParameters labelParams)
	{
				
		if (isPastEdge(labelParams))
			return 2;

		return 8;

	}
}
