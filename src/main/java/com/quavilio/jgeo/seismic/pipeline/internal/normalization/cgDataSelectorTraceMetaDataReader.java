/*
 * Looks up per-trace metadata through the pipeline's data selector, treating the index as a
 * virtual trace number rather than a real one.
 */
package com.quavilio.jgeo.seismic.pipeline.internal.normalization;

import com.quavilio.jgeo.seismic.data.cgTraceMetaData;
import com.quavilio.jgeo.seismic.pipeline.cgPipeline;

public class cgDataSelectorTraceMetaDataReader implements cgTraceMetaDataReader
{

    public cgTraceMetaData getTraceMetaData(cgPipeline pipeline, int iTrace)
    {
	return pipeline.getDataSelector().getVirtualTraceMetaData(iTrace);
    }

}
