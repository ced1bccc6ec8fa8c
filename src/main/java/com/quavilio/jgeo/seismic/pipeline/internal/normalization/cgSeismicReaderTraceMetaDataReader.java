/*
 * Looks up per-trace metadata directly from the pipeline's seismic reader, using the index as
 * given.
 */
package com.quavilio.jgeo.seismic.pipeline.internal.normalization;

import com.quavilio.jgeo.seismic.data.cgTraceMetaData;
import com.quavilio.jgeo.seismic.pipeline.cgPipeline;

public class cgSeismicReaderTraceMetaDataReader implements cgTraceMetaDataReader
{

    public cgTraceMetaData getTraceMetaData(cgPipeline pipeline, int iTrace)
    {
	return pipeline.getSeismicReader().getTraceMetaData(iTrace);
    }

}
