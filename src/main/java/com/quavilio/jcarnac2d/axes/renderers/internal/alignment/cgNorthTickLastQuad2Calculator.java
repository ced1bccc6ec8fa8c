/*
 * Chooses one of four alignment codes from the inherited isPastEdge test combined with the sign of
 * the axis X scale.
 */
package com.quavilio.jcarnac2d.axes.renderers.internal.alignment;

import com.quavilio.jcarnac2d.axes.renderers.internal.cgAxisLabelParameters;
import com.quavilio.jcarnac2d.util.cgTransformation;

class cgNorthTickLastQuad2Calculator extends cgAbstractAlignmentFromQuadCalculator
{

	@Override
	public int getAlignment(cgAxisLabelParameters labelParams)
	{
		cgTransformation axisTransformation = labelParams.getAxisTransformation();
		
		if (isPastEdge(labelParams))
		{
			// Past the edge, a negative X scale gives 2, else 3.
			if (axisTransformation.getScaleX() < 0)
				return 2;

			return 3;
		}
		else
		{
			if (axisTransformation.getScaleX() < 0)
				return 7;

			return 9;
		}
	}
}
