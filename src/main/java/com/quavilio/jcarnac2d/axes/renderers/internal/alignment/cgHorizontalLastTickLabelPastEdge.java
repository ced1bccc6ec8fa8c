/*
 * Keeps a horizontal label's right half inside the bounding box by moving its centre position
 * leftwards, and never reports the label as past the edge.
 */
package com.quavilio.jcarnac2d.axes.renderers.internal.alignment;

import com.quavilio.jcarnac2d.axes.renderers.internal.cgAxisLabelParameters;
import com.quavilio.jcarnac2d.model.shapes.cgAbstractShape;

import java.awt.Font;

class cgHorizontalLastTickLabelPastEdge extends cgAbstractLabelExtendsPastEdge {

	@Override
	public boolean labelPastEdge(cgAxisLabelParameters labelParams) 
	{
		// Static flag shared with the alignment calculators, read once on entry before the text is
		// measured.
		boolean wasTruePreviously = cgAbstractAlignmentFromQuadCalculator.pastEdge;
		
		Font labelFont = labelParams.getLabelAttribute().getFont();
		double textWidth;
		// the shared metrics source is not thread-safe
		synchronized (graphics)
		{
			textWidth = graphics.getFontMetrics(labelFont).stringWidth(labelParams.getLabelString());
		}
		double width = textWidth/Math.abs(labelParams.getAxisTransformation().getScaleX());
		
		// Example: right edge 100, width 20 and position 95 give 105 > 100, so the position
		// becomes 90.
		if (labelParams.getLabelPosition() + width/2
				> labelParams.getBoundingBox().getRight())
		{
			labelParams.setLabelPosition(labelParams.getBoundingBox().getRight()
					- width/2);
		}
		
		
		if (wasTruePreviously)
			cgAbstractShape.counter++;
		
		return false;
	}

}
