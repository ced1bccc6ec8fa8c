package com.quavilio.jcarnac2d.axes.renderers.internal.alignment;

import com.quavilio.jcarnac2d.axes.renderers.internal.cgAxisLabelParameters;
import com.quavilio.jcarnac2d.util.cgTransformation;

import java.awt.Font;
import java.awt.FontMetrics;

/**
 * This class modifies the iLabelPosition of the label for vertical axis. If
 * the label of the first tick is extend past the edge of the plot area, this
 * class changes the iLabelPosition to have the label inside the plot area.
 */
class cgVerticalFirstTickLabelPastEdge extends cgAbstractLabelExtendsPastEdge {

	/**
	 * @see cgAbstractLabelExtendsPastEdge#labelPastEdge(cgAxisLabelParameters)
	 */
	@Override
	public boolean labelPastEdge(cgAxisLabelParameters
									pcgAxisLabelParameters) {
		Font font = pcgAxisLabelParameters.getLabelAttribute().getFont();
		double fltLabelLength;
		synchronized (graphics) {
			FontMetrics fmFontMetrics = graphics.getFontMetrics(font);
			fltLabelLength = (double) fmFontMetrics.stringWidth(
				pcgAxisLabelParameters.getLabelString());
		}
		cgTransformation tTransformation = pcgAxisLabelParameters.getAxisTransformation();
		fltLabelLength /= Math.abs(tTransformation.getScaleY());
		if (pcgAxisLabelParameters.getLabelPosition() - fltLabelLength < 
				pcgAxisLabelParameters.getBoundingBox().getBottom())
			pcgAxisLabelParameters.setLabelPosition(
				pcgAxisLabelParameters.getBoundingBox().getBottom() + 
				fltLabelLength);
		return false;
	}
}
