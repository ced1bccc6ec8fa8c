/*
 * Supplies the sample-value range of the seismic reader's model limits, reversed against the
 * names: the start value is the model's bottom and the end value is its top.
 */
package com.quavilio.jgeo.seismic.pipeline.internal.interpolator;

import com.quavilio.jgeo.seismic.pipeline.cgPipeline;

public class cgSRSampleValueLimitsReader implements cgSampleValueLimitsReader
{
    public static int sampleLimitCounter = 0;
    
    public double getStartSampleValue(cgPipeline pipeline)
    {
        return pipeline.getSeismicReader().getModelLimits().getBottom();
    }

    public double getEndSampleValue(cgPipeline pipeline)
    {
        return pipeline.getSeismicReader().getModelLimits().getTop();
    }
}
