package com.quavilio.jgeo.seismic.view.internal.plot;

import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jgeo.seismic.view.cgBaseSeismicView;

/**
 * Calculates the model limits shown by the axes of a seismic plot, for a regular
 * or a variable-spaced view. See cgModelLimitsFactory.
 */
public interface cgModelLimitsCalculator {

	/**
	 * Returns the model limits of the view, from the start to the end sample value.
	 */
	cgRect getModelLimits(cgBaseSeismicView seismicView);

	/**
	 * Returns the first sample value shown by the view.
	 */
	double getStartSampleValue(cgBaseSeismicView seismicView);

	/**
	 * Returns the last sample value shown by the view.
	 */
	double getEndSampleValue(cgBaseSeismicView seismicView);
}
