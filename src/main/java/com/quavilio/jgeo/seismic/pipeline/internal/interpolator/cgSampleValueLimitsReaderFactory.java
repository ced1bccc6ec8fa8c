package com.quavilio.jgeo.seismic.pipeline.internal.interpolator;

import com.quavilio.jgeo.seismic.pipeline.cgPipeline;

/**
 * Retrieves the correct cgSampleValueLimitReader based on what the pipeline
 * reads from to get its initial seismic data.
 */
public class cgSampleValueLimitsReaderFactory
{
    private static cgDSSampleValueLimitsReader dataSelectorLimitsReader = null;
    private static cgSRSampleValueLimitsReader seismicReaderLimitsReader = null;
    
    /**
     * Retrieves the cgSampleValueLimitReader for the current pipeline.
     * 
     * @param pipeline the pipeline to retrieve a cgSampleValueLimitReader for
     * @return a cgSampleValueLimitReader for the given pipeline
     */
    public static cgSampleValueLimitsReader getSampleValueLimitsReader(
	    cgPipeline pipeline)
    {
	// getDataSelector throws UnsupportedOperationException when the pipeline has no data selector.
	// That case falls through to the shared seismic reader limits reader.
	try
	{
	    if (pipeline.getDataSelector() != null)
	    {
		return getDataSelectorLimitsReader();
	    } 
	    else 
	    {
		return getSeismicReaderLimitsReader();
	    }
	} catch (UnsupportedOperationException e)
	{
	    // Do nothing. No data selector in pipeline.
	}
	return getSeismicReaderLimitsReader();
    }

    /**
     * Creates one shared reader on first use. Synchronized so concurrent callers never create two.
     */
    private synchronized static cgSampleValueLimitsReader getDataSelectorLimitsReader() 
    {
	if (dataSelectorLimitsReader == null)
	{
	    dataSelectorLimitsReader = new cgDSSampleValueLimitsReader();
	}
	return dataSelectorLimitsReader;
    }

    private synchronized static cgSampleValueLimitsReader getSeismicReaderLimitsReader() 
    {
	if (seismicReaderLimitsReader == null)
	{
	    seismicReaderLimitsReader = new cgSRSampleValueLimitsReader();
	}

	return seismicReaderLimitsReader;
    }    
}
