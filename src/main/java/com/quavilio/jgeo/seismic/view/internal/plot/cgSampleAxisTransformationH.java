/*
 * Maps the model's horizontal range, shifted by the reader's start value, onto a pixel width of
 * modelRect.width times the image's x scale, with a 0..1 range across the axis view's height.
 */
package com.quavilio.jgeo.seismic.view.internal.plot;

import com.quavilio.jcarnac2d.axes.cgAxisView;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;
import com.quavilio.jgeo.seismic.pipeline.cgPipeline;

/**
 * 
 * Horizontal axis transformation for sample axis.
 *
 */
public class cgSampleAxisTransformationH implements cgSeismicAxisTransformation{
	public cgTransformation getAxisTransformation(cgTransformation imageTrans, cgRect modelRect, cgAxisView axisView, cgPipeline pipeline){
		double dy1 = pipeline.getSeismicReader().getMetaData().getStartValue();

		cgRect myRect = new cgRect(modelRect.getLeft()+dy1, 0, modelRect.getRight()+dy1, 1 );

		cgRect rectTM = new cgRect(0.0, 0.0, modelRect.width * imageTrans.getScaleX(), axisView.getSize().height);

		return new cgTransformation(myRect, rectTM, false, false);
	} 
}
