package com.quavilio.jgeo.seismic.pipeline.internal.interpolator;

import com.quavilio.jgeo.seismic.pipeline.cgPipeline;

/**
 * Start and end are the sample values selected by the data selector.
 */
public class cgDSSampleValueLimitsReader implements cgSampleValueLimitsReader
{
    public double getStartSampleValue(cgPipeline pipeline)
    {
        return pipeline.getDataSelector().getStartSampleValue();
    }

    public double getEndSampleValue(cgPipeline pipeline)
    {
        return pipeline.getDataSelector().getEndSampleValue();
    }
}
