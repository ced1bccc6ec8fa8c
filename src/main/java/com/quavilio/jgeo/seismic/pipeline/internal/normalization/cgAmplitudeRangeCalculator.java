package com.quavilio.jgeo.seismic.pipeline.internal.normalization;

import com.quavilio.jgeo.seismic.data.cgTraceData;
import com.quavilio.jgeo.seismic.pipeline.cgPipeline;
import com.quavilio.jgeo.seismic.util.cgRangeFloat;

/**
 * Calculates the amplitude range a trace is normalized with.
 */
public interface cgAmplitudeRangeCalculator
{
    /**
     * Stores the amplitude range of the trace in range.
     */
    void calculateAmplitudeRange(cgPipeline pipeline, int iTrace,
            cgTraceData traceData, cgTraceMetaDataReader meta, cgRangeFloat range);
}
