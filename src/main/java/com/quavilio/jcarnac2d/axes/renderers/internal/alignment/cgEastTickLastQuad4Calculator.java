/*
 * Chooses a label alignment code from the label parameters: 10 when the inherited isPastEdge test
 * is false, otherwise a code picked by the sign of the Y scale.
 */
package com.quavilio.jcarnac2d.axes.renderers.internal.alignment;

import com.quavilio.jcarnac2d.axes.renderers.internal.cgAxisLabelParameters;
import com.quavilio.jcarnac2d.util.cgTransformation;

class cgEastTickLastQuad4Calculator extends cgAbstractAlignmentFromQuadCalculator
{

	/* (non-Javadoc)
	 * @see com.quavilio.jcarnac2d.axes.renderers.internal.alignment.cgAbstractAlignmentFromQuadCalculator#getAlignment(com.quavilio.jcarnac2d.axes.renderers.internal.cgAxisLabelParameters)
	 */
	@Override
	public int getAlignment(cgAxisLabelParameters labelParams)
	{
		cgTransformation axisTransformation = labelParams.getAxisTransformation();
	
		if (isPastEdge(labelParams))
		{
			// A negative Y scale gives 3; zero or positive falls through to 1.
			if (axisTransformation.getScaleY() < 0)
				return 3;
			
			return 1;
		}
		else
			return 10;
		
	}
}
