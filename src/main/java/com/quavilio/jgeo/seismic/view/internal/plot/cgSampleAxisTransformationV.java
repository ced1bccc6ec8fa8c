/*
 * Maps the model's vertical range, shifted by the reader's start value, onto a pixel height of
 * modelRect.height times the image's y scale; bottom 0, top 500, start 100 and scale 2 give
 * 100..600 over 1000 pixels.
 */
package com.quavilio.jgeo.seismic.view.internal.plot;

import com.quavilio.jcarnac2d.axes.cgAxisView;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;
import com.quavilio.jgeo.seismic.pipeline.cgPipeline;

/**
 * 
 * Vertical axis transformation for sample axis.
 *
 */
public class cgSampleAxisTransformationV implements cgSeismicAxisTransformation{
	public cgTransformation getAxisTransformation(cgTransformation imageTrans, cgRect modelRect, cgAxisView axisView, cgPipeline pipeline){
		double dy1 = pipeline.getSeismicReader().getMetaData().getStartValue();
		cgRect myRect = new cgRect(0, modelRect.getBottom()+dy1, 1, modelRect.getTop()+dy1);

		cgRect rectTM = new cgRect(0.0, 0.0, axisView.getSize().width, modelRect.height * imageTrans.getScaleY());

		return new cgTransformation(myRect, rectTM, false, false);
	} 
}
