/*
 * Hands out amplitude-range calculators chosen by an integer type code, creating each calculator
 * once and returning the same instance afterwards. Each calculator fills a caller-supplied range,
 * either from the seismic reader's whole-data-set metadata or from one trace's metadata. The
 * trace-based calculators compute that trace's statistics on demand by reading the trace into the
 * given buffer. The average and RMS variants first take the minimum/maximum range and replace it
 * with a symmetric ±value only when that range crosses zero.
 */
package com.quavilio.jgeo.seismic.pipeline.internal.normalization;

import com.quavilio.jgeo.seismic.data.cgTraceData;
import com.quavilio.jgeo.seismic.data.cgTraceMetaData;
import com.quavilio.jgeo.seismic.pipeline.cgPipeline;
import com.quavilio.jgeo.seismic.pipeline.cgTraceNormalization;
import com.quavilio.jgeo.seismic.pipeline.cgTraceProcessBase;
import com.quavilio.jgeo.seismic.util.cgRangeFloat;

public class cgAmplitudeRangeCalculatorFactory
{
    public static int rangeCalculationCounter = 0;
    
    /**
     * Calculator instances built lazily by getAmplitudeRangeCalculator and then shared by every
     * caller.
     */
    private static cgAmplitudeRangeCalculator traceMaximumCalculator = null;
    private static cgAmplitudeRangeCalculator traceAverageCalculator = null;
    private static cgAmplitudeRangeCalculator traceRMSCalculator = null;
    private static cgAmplitudeRangeCalculator maximumRangeCalculator = null;
    private static cgAmplitudeRangeCalculator averageCalculator = null;
    private static cgAmplitudeRangeCalculator rmsCalculator = null;
    private static cgAmplitudeRangeCalculator percentileClippingCalculator = null;
    private static cgAmplitudeRangeCalculator limitsCalculator = null;
    private static cgAmplitudeRangeCalculator identityFunctionCalculator = null;
    
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    final static cgAmplitudeRangeCalculatorFactory instance =
	    new cgAmplitudeRangeCalculatorFactory();

    public static cgAmplitudeRangeCalculatorFactory getInstance()
    {
	return instance;
    }
    
    /**
     * Codes map as follows: 0 is data-set min/max, 1 is trace min/max, 2 is data-set average, 3 is
     * trace average, 4 is data-set RMS, 5 is trace RMS, 6 leaves the range alone, 7 is percentile
     * clipping and -1 is identity. The method is synchronized, so concurrent first calls cannot
     * create two instances of one calculator.
     */
    public synchronized cgAmplitudeRangeCalculator getAmplitudeRangeCalculator(
	    int calculatorType)
    {
	switch(calculatorType)
	{
	case 0:

	    if (maximumRangeCalculator == null)
	    {
		maximumRangeCalculator = new cgMaximumRangeCalculator();
	    }
	    return maximumRangeCalculator;

	case 2:

	    if (averageCalculator == null)
	    {
		averageCalculator = new cgAverageCalculator();
	    }
	    return averageCalculator;

	case 4:

	    if (rmsCalculator == null)
	    {
		rmsCalculator = new cgRMSCalculator();
	    }
	    return rmsCalculator;

	case 7:

	    if (percentileClippingCalculator == null)
	    {
		percentileClippingCalculator =
			new cgPercentileClippingCalculator();
	    }
	    return percentileClippingCalculator;

	case -1:

	    if (identityFunctionCalculator == null)
	    {
		identityFunctionCalculator =
			new cgIdentityFunctionCalculator();
	    }
	    return identityFunctionCalculator;

	case 6:

	    if (limitsCalculator == null)
	    {
		limitsCalculator = new cgLimitsCalculator();
	    }
	    return limitsCalculator;

	case 1:

	    if (traceMaximumCalculator == null)
	    {
		traceMaximumCalculator = new cgTraceMaximumCalculator();
	    }
	    return traceMaximumCalculator;

	case 3:

	    if (traceAverageCalculator == null)
	    {
		traceAverageCalculator = new cgTraceAverageCalculator();
	    }
	    return traceAverageCalculator;

	case 5:

	    if (traceRMSCalculator == null)
	    {
		traceRMSCalculator = new cgTraceRMSCalculator();
	    }
	    return traceRMSCalculator;

	}
	// Any code not listed above, for example 8, yields null, so callers must check for it.
	return null;
    }

    /**
     * Leaves the range exactly as the caller passed it.
     */
    private static class cgIdentityFunctionCalculator implements cgAmplitudeRangeCalculator
    {
	public void calculateAmplitudeRange(cgPipeline pipeline, int iTrace,
		cgTraceData traceData, cgTraceMetaDataReader meta,
		cgRangeFloat range)
	{
	    // Do nothing. Identity function doesn't need an amplitude range.
	}
    }

    private static class cgPercentileClippingCalculator implements cgAmplitudeRangeCalculator
    {
	public void calculateAmplitudeRange(cgPipeline pipeline, int iTrace,
		cgTraceData traceData, cgTraceMetaDataReader meta,
		cgRangeFloat range)
	{
	    // The pipeline's trace normalization must be a cgTraceNormalization or this cast throws; a
	    // limit of 3.0 gives the range (-3.0, 3.0).
	    float percentileLimit =
		    ((cgTraceNormalization)pipeline.getTraceNormalization()).getPercentileLimit();
	    range.setRange(-percentileLimit, percentileLimit);
	}
    }
    
    /**
     * Keeps whatever range the caller already set, so the limits supplied upstream are used
     * unchanged.
     */
    private static class cgLimitsCalculator implements cgAmplitudeRangeCalculator
    {
        /* (non-Javadoc)
         * @see com.quavilio.jgeo.seismic.pipeline.internal.normalization.cgAmplitudeRangeCalculator#calculateAmplitudeRange(com.quavilio.jgeo.seismic.pipeline.cgPipeline, int, com.quavilio.jgeo.seismic.data.cgTraceData, com.quavilio.jgeo.seismic.pipeline.internal.normalization.cgTraceMetaDataReader, com.quavilio.jgeo.seismic.util.cgRangeFloat)
         */
        public void calculateAmplitudeRange(cgPipeline pipeline, int iTrace,
                cgTraceData traceData, cgTraceMetaDataReader meta, cgRangeFloat range)
        {
            // Do nothing. The amplitude range is left unchanged.
        }
    }
    
    private static class cgAverageCalculator 
							extends cgMaximumRangeCalculator
    {
	public void calculateAmplitudeRange(cgPipeline pipeline, int iTrace,
		cgTraceData traceData, cgTraceMetaDataReader meta,
		cgRangeFloat range)
	{
	    // The inherited call always stores the data-set min/max first. It then reports whether
	    // that range crosses zero; for example, min -5 and max 8 become ±average, while min 1 and
	    // max 8 stay (1, 8).
	    if (setAmplitudeRange(pipeline, range) == true)
	    {
		float value = (float)pipeline.getSeismicReader().getMetaData().getAverage();
		range.setRange(-value, value);
	    }
	}
    }

    private static class cgTraceAverageCalculator 
									extends cgTraceMaximumCalculator
    {
	public void calculateAmplitudeRange(cgPipeline pipeline, int iTrace,
		cgTraceData traceData, cgTraceMetaDataReader meta,
		cgRangeFloat range)
	{
	    // Fills in this trace's statistics first if they are not yet collected, so getAverage
	    // below reads computed values.
	    cgTraceMetaData metaData = getTraceMetaData(pipeline, iTrace, traceData, meta);

	    if (setAmplitudeRange(metaData, range))
	    {
		float value = (float)metaData.getAverage();
		range.setRange(-value, value);
	    }
	}
    }

    /**
     * Base for the data-set variants: the range is the seismic reader's overall minimum and
     * maximum amplitude, whatever trace is asked for.
     */
    private static class cgMaximumRangeCalculator 
									implements cgAmplitudeRangeCalculator
    {
	public void calculateAmplitudeRange(cgPipeline pipeline, int iTrace,
		cgTraceData traceData, cgTraceMetaDataReader meta,
		cgRangeFloat range)
	{
	    setAmplitudeRange(pipeline, range);
	}

	/**
	 * Returns true only when min is below zero and max is above zero, so a range touching zero,
	 * such as (0, 4), returns false.
	 */
	public boolean setAmplitudeRange(cgPipeline pipeline, 
	        cgRangeFloat range)
	{
	    range.setRange(
	        pipeline.getSeismicReader().getMetaData().getMinimumAmplitude(), 
	        pipeline.getSeismicReader().getMetaData().getMaximumAmplitude());

	    if (cgTraceProcessBase.sharedFlag != 0)
	    {
		rangeCalculationCounter++;
	    }

	    if (range.getMin() < 0.0f && range.getMax() > 0.0f)
	    {
		return true;
	    }	    
	    return false;
	}
    }

    /**
     * Same zero-crossing test as the average variant, but the symmetric bound is the data set's
     * RMS amplitude.
     */
    private static class cgRMSCalculator 										extends cgMaximumRangeCalculator
    {
	public void calculateAmplitudeRange(cgPipeline pipeline, int iTrace,
		cgTraceData traceData, cgTraceMetaDataReader meta,
		cgRangeFloat range)
	{
	    if (setAmplitudeRange(pipeline, range) == true)
	    {
		float value = (float)pipeline.getSeismicReader().getMetaData().getRMS();
		range.setRange(-value, value);
	    }
	}
    }

    /**
     * Per-trace counterpart of the RMS variant, using the trace's own RMS.
     */
    private static class cgTraceRMSCalculator 										extends cgTraceMaximumCalculator
    {	
	public void calculateAmplitudeRange(cgPipeline pipeline, int iTrace,
		cgTraceData traceData, cgTraceMetaDataReader meta,
		cgRangeFloat range)
	{
	    cgTraceMetaData metaData = getTraceMetaData(pipeline, iTrace, traceData, meta);

	    if (setAmplitudeRange(metaData, range))
	    {
		float value = (float)metaData.getRMS();
		range.setRange(-value, value);
	    }
	}
    }

    /**
     * Base for the per-trace variants: the range is one trace's own minimum and maximum amplitude.
     */
    private static class cgTraceMaximumCalculator 									implements cgAmplitudeRangeCalculator
    {
	public void calculateAmplitudeRange(cgPipeline pipeline, int iTrace,
	        cgTraceData traceData, cgTraceMetaDataReader meta, cgRangeFloat range)
	{
	    cgTraceMetaData metaData = getTraceMetaData(pipeline, iTrace, traceData, meta);

	    setAmplitudeRange(metaData, range);
	}

	/**
	 * Same zero-crossing rule as the data-set version, applied to a single trace's min and max.
	 */
	protected boolean setAmplitudeRange(cgTraceMetaData metaData,
		cgRangeFloat range)
	{
	    range.setRange(metaData.getMinimumAmplitude(), metaData.getMaximumAmplitude());
	    if (range.getMin() < 0.0f && range.getMax() > 0.0f)
	    {
		return true;
	    }
	    return false;
	}

	/**
	 * The reader decides where metadata comes from, either the data selector by virtual index or
	 * the seismic reader directly. The returned object is updated in place when statistics are
	 * missing.
	 */
	protected cgTraceMetaData getTraceMetaData(cgPipeline pipeline, int iTrace,
		cgTraceData traceData, cgTraceMetaDataReader reader)
	{
	    cgTraceMetaData metaData = reader.getTraceMetaData(pipeline, iTrace);

	    if (!metaData.isStatisticsCollected())
	    {
		int iRealTrace = iTrace;

		try
		{
		    // A selector that is null or throws UnsupportedOperationException means there is no
		    // mapping, so the index is used as the real trace number.
		    if (pipeline.getDataSelector() != null)
		    {
		        iRealTrace = pipeline.getDataSelector().virtualToReal(iTrace);
		    }
		}
		catch (UnsupportedOperationException e)
		{
		    // Do nothing.
		}


		// Overwrites traceData with the raw trace, so the caller's buffer no longer holds its
		// earlier contents afterwards.
		pipeline.getSeismicReader().process(iRealTrace, null, traceData);              

		cgTraceNormalizationMethods.calculateTraceStatistics(traceData, metaData);  
		
	    }
	    return metaData;
	}
    }
}
