package com.quavilio.jgeo.seismic.pipeline.internal.normalization;

import com.quavilio.jgeo.seismic.pipeline.cgPipeline;

public class cgTraceMetaDataReaderFactory
{
    private static cgDataSelectorTraceMetaDataReader dataSelectorReader = null;
    private static cgSeismicReaderTraceMetaDataReader seismicReaderReader = null;

    public static cgTraceMetaDataReader getTraceMetaDataReader(cgPipeline pipeline)
    {
	// When getDataSelector returns null or throws UnsupportedOperationException, meaning there
	// is no selector, the seismic reader's metadata reader is returned.
	try
	{
	    if (pipeline.getDataSelector() != null)
	    {
		return getDataSelectorReader();
	    } 
	    else 
	    {
		return getSeismicReaderReader();
	    }
	} catch (UnsupportedOperationException e)
	{
	    // Do nothing. No data selector in pipeline.
	}
	return getSeismicReaderReader();
    }

    /**
     * Shared instances created on first use. Synchronized so each is created only once.
     */
    private synchronized static cgTraceMetaDataReader getDataSelectorReader() 
    {
	if (dataSelectorReader == null)
	{
	    dataSelectorReader = new cgDataSelectorTraceMetaDataReader();
	}

	return dataSelectorReader;
    }

    private synchronized static cgTraceMetaDataReader getSeismicReaderReader() 
    {
	if (seismicReaderReader == null)
	{
	    seismicReaderReader = new cgSeismicReaderTraceMetaDataReader();
	}

	return seismicReaderReader;
    }    
}
