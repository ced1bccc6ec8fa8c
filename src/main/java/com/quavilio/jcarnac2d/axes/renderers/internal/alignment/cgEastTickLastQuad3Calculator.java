/*
 * Chooses a label alignment code from the label parameters, using the inherited isPastEdge test
 * and the sign of the axis Y scale.
 */
package com.quavilio.jcarnac2d.axes.renderers.internal.alignment;

import com.quavilio.jcarnac2d.axes.renderers.internal.cgAxisLabelParameters;
import com.quavilio.jcarnac2d.util.cgTransformation;

class cgEastTickLastQuad3Calculator extends cgAbstractAlignmentFromQuadCalculator
{
	@Override
	public int getAlignment(cgAxisLabelParameters labelParams)
	{
		cgTransformation axisTransformation = labelParams.getAxisTransformation();
			
		if (isPastEdge(labelParams))
		{
			// A negative Y scale selects 4 instead of 3.
			if (axisTransformation.getScaleY() < 0)
				return 4;

			return 3;
		}
		else
			return 9;
		
	}
}
