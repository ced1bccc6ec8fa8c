package com.quavilio.jgeo.seismic.view.internal.plot;

import com.quavilio.jcarnac2d.axes.cgAxisView;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;
import com.quavilio.jgeo.seismic.pipeline.cgPipeline;

/**
 * Calculates the transformation of an axis view from the transformation of the
 * seismic image, for one axis and direction. See cgSeismicAxisViewFactory.
 */
public interface cgSeismicAxisTransformation {

	/**
	 * Returns the transformation of the axis.
	 * @param imageTrans the transformation of the seismic view
	 * @param modelRect the model limits of the view
	 * @param axisView the axis view (may be null for the trace axis)
	 * @param pipeline the pipeline of the view (may be null for the trace axis)
	 */
	cgTransformation getAxisTransformation(cgTransformation imageTrans, cgRect modelRect, cgAxisView axisView, cgPipeline pipeline);
}
