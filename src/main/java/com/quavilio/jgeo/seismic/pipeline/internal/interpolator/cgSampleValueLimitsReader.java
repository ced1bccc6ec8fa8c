package com.quavilio.jgeo.seismic.pipeline.internal.interpolator;

import com.quavilio.jgeo.seismic.pipeline.cgPipeline;

/**
 * Reads the sample value limits of the data a pipeline interpolates.
 */
public interface cgSampleValueLimitsReader
{
    double getStartSampleValue(cgPipeline pipeline);

    double getEndSampleValue(cgPipeline pipeline);
}
