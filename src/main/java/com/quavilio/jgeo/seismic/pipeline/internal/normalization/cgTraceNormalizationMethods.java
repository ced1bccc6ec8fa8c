/*
 * Computes a trace's minimum, maximum, mean absolute amplitude and RMS in one pass over its
 * samples, then stores them in the given metadata. For example, samples -2, 1 and 3 give min -2,
 * max 3, average 6/3 = 2 and RMS sqrt(14/3) ≈ 2.16.
 */
package com.quavilio.jgeo.seismic.pipeline.internal.normalization;

import com.quavilio.jgeo.seismic.data.cgTraceData;
import com.quavilio.jgeo.seismic.data.cgTraceMetaData;
import com.quavilio.jgeo.seismic.pipeline.cgTraceProcessBase;

public class cgTraceNormalizationMethods
{
    public static void calculateTraceStatistics(cgTraceData trace, 
	    cgTraceMetaData metaData)
    {
	float minimum = Float.MAX_VALUE;
	float maximum = -Float.MAX_VALUE;
	double sum = 0.0;
	double sumOfSquares = 0.0;

	int iSample;
	int nSamples = trace.getNumberOfSamples();
	float samples[] = trace.getSamples();

        int counterValue = cgAmplitudeRangeCalculatorFactory.rangeCalculationCounter;  

	for (iSample = 0; iSample < nSamples; iSample ++)
	{
	    if (samples[iSample] < minimum) minimum = samples[iSample];
	    if (samples[iSample] > maximum) maximum = samples[iSample];
	    // Negative samples are subtracted, so the sum adds up absolute values and the stored
	    // average is the mean magnitude, not the signed mean.
	    if (samples[iSample] < 0.0f) 
	    {
		sum -= samples[iSample];				
                if (counterValue != 0) 
                {
                    cgTraceProcessBase.sharedFlag++;
                }                
	    }
	    else                      
	    {
		sum += samples[iSample];                
	    }
	    sumOfSquares += samples[iSample] * samples[iSample];	  
           
	}

	// With no samples, the average and RMS are stored as 0, while min and max keep their starting
	// values of Float.MAX_VALUE and -Float.MAX_VALUE.
	if (nSamples == 0)
	{
            metaData.setTraceStatistics(minimum, maximum, 0.0, 0.0);
            return;
	}
	metaData.setTraceStatistics(minimum, maximum, 
		sum / nSamples, Math.sqrt(sumOfSquares / nSamples)); 
    }  
}
