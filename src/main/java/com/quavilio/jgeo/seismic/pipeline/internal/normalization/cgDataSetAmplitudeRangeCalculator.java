/*
 * Sets the range to the whole data set's minimum and maximum amplitude from the seismic reader's
 * metadata. It ignores the trace index, trace data and metadata reader, so every trace gets the
 * same range.
 */
package com.quavilio.jgeo.seismic.pipeline.internal.normalization;

import com.quavilio.jgeo.seismic.data.cgTraceData;
import com.quavilio.jgeo.seismic.pipeline.cgPipeline;
import com.quavilio.jgeo.seismic.util.cgRangeFloat;

public class cgDataSetAmplitudeRangeCalculator implements
        cgAmplitudeRangeCalculator
{

    public void calculateAmplitudeRange(cgPipeline pipeline, int iTrace,
            cgTraceData traceData, cgTraceMetaDataReader meta, cgRangeFloat range)
    {
        range.setRange(pipeline.getSeismicReader().getMetaData().getMinimumAmplitude(),
                pipeline.getSeismicReader().getMetaData().getMaximumAmplitude());
    }

}
