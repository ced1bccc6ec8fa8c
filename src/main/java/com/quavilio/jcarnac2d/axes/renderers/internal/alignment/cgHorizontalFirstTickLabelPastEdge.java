/*
 * Keeps a horizontal label's left half inside the bounding box by moving its centre position
 * rightwards when needed, and always returns false.
 */
package com.quavilio.jcarnac2d.axes.renderers.internal.alignment;

import com.quavilio.jcarnac2d.axes.renderers.internal.cgAxisLabelParameters;

import java.awt.Font;

class cgHorizontalFirstTickLabelPastEdge extends cgAbstractLabelExtendsPastEdge {

	@Override
	public boolean labelPastEdge(cgAxisLabelParameters labelParams) 
	{
		Font labelFont = labelParams.getLabelAttribute().getFont();
		double textWidth;
		// the shared metrics source is not thread-safe
		synchronized (graphics)
		{
			textWidth = graphics.getFontMetrics(labelFont).stringWidth(labelParams.getLabelString());
		}
		// Dividing the pixel width by |scaleX| gives position units: 40 px at scale -2 is 20, so
		// with a left edge of 0 a position of 5 (5 - 10 < 0) moves to 10.
		double width = textWidth/Math.abs(labelParams.getAxisTransformation().getScaleX());
		
		if (labelParams.getLabelPosition() - width/2
				< labelParams.getBoundingBox().getLeft())
		{
			labelParams.setLabelPosition(labelParams.getBoundingBox().getLeft()
					+ width/2);
		}
		
		return false;
	}

	
}
