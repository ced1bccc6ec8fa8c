/*
 * Chooses one of four alignment codes from the inherited isPastEdge test combined with the sign of
 * the axis X scale.
 */
package com.quavilio.jcarnac2d.axes.renderers.internal.alignment;

import com.quavilio.jcarnac2d.axes.renderers.internal.cgAxisLabelParameters;
import com.quavilio.jcarnac2d.util.cgTransformation;

class cgNorthTickFirstQuad4Calculator extends cgAbstractAlignmentFromQuadCalculator
{

	@Override
	public int getAlignment(cgAxisLabelParameters labelParams)
	{
		cgTransformation axisTransformation = labelParams.getAxisTransformation();
		
		if (isPastEdge(labelParams))
		{
			if (axisTransformation.getScaleX() < 0)
				return 4;

			return 1;
		}
		else
		{
			// Within the edge, a negative X scale gives 9, else 7.
			if (axisTransformation.getScaleX() < 0)
				return 9;

			return 7;
		}
	}
}
