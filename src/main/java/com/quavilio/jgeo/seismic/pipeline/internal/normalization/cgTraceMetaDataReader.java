package com.quavilio.jgeo.seismic.pipeline.internal.normalization;

import com.quavilio.jgeo.seismic.data.cgTraceMetaData;
import com.quavilio.jgeo.seismic.pipeline.cgPipeline;

/**
 * Reads the meta data of a trace of a pipeline.
 */
public interface cgTraceMetaDataReader
{
    cgTraceMetaData getTraceMetaData(cgPipeline pipeline, int iTrace);
}
