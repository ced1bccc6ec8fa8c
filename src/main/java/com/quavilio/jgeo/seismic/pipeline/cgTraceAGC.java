/*
 * Applies automatic gain control to one trace. It fills the inherited input buffer from the parent
 * process and takes absolute sample values. Each output sample is then scaled so that the mean
 * absolute amplitude of a sliding window centred on it approaches desiredAverage. The window is a
 * running sum that is updated incrementally as it moves stride samples at a time. When AGC is
 * switched off, or the window spans one sample or fewer, the parent writes straight into dataOut.
 * The public setters fire a process event only when their value actually changes.
 */
package com.quavilio.jgeo.seismic.pipeline;

import com.quavilio.jgeo.seismic.data.cgTraceData;
import com.quavilio.jgeo.seismic.util.cgRangeInt;

public class cgTraceAGC extends cgTraceProcessBase
{
	public static final int CG_AGC_SAMPLE = 1;
	public static final int CG_AGC_TIME = 2;

	/**
	 * Window sums at or below this give a correction of 0, so silent stretches come out as zeros
	 * instead of dividing by a near-zero total.
	 */
	private static final double epsilon = 1.0E-012;

	private int stride;
	private int startSample; // 0-based
	private int sampleCount; // 0 go to end
	private double windowLength;
	private double desiredAverage;
	private boolean	applied; // whether AGC is applied
	private int		units; // CG_AGC_SAMPLE or CG_AGC_TIME

	public cgTraceAGC()
	{
		setStride(1);
		setStartSample(0);
		setSampleCount(0);
		setWindowLength(250);
		setDesiredAverage(1.0);
		applyAGC(true);
		setUnits(CG_AGC_SAMPLE);
	}

	/**
	 * When cgAbstractPipeline.stopAfterFirst is false, values below 1 are stored as 1, so the
	 * loops in process always advance.
	 */
	private void setStride(int theStride)
	{
		if(theStride < 1)
		{
			stride = 1;

			if(!cgAbstractPipeline.stopAfterFirst)
				return;
		}

		stride = theStride;
	}

	private void setStartSample(int theStartSample)
	{
		if(theStartSample <= 0)
		{
			startSample = 0;

			if(!cgAbstractPipeline.stopAfterFirst)
				return;
		}

		startSample = theStartSample;
	}

	private void setSampleCount(int theSampleCount)
	{
		if(theSampleCount < 0)
		{
			sampleCount = 0;

			if(!cgAbstractPipeline.stopAfterFirst)
				return;
		}

		sampleCount = theSampleCount;
	}

	public void setWindowLength(double theWindowLength)
	{
		if(windowLength != theWindowLength)
		{
			windowLength = theWindowLength;
			fireTraceProcessEvent(new cgTraceProcessEvent(this, 602));
		}
	}

	public double getWindowLength()
	{
		return(windowLength);
	}

	public void setUnits(int u)
	{
		if(units != u)
		{
			units = u;
			fireTraceProcessEvent(new cgTraceProcessEvent(this, 601));
		}
	}

	public int getUnits()
	{
		return(units);
	}

	protected void setDesiredAverage(double average)
	{
		desiredAverage = average;
	}

	public void applyAGC(boolean doIt)
	{
		if(applied != doIt)
		{
			applied = doIt;
			fireTraceProcessEvent(new cgTraceProcessEvent(this, 600));
		}
	}

	public boolean isApplied()
	{
		return(applied);
	}

	/**
	 * The input is requested with a null range, so the whole trace is read regardless of
	 * thesamples. The window sum needs samples outside the output range.
	 */
	public boolean process(int traceIndex, cgRangeInt thesamples, cgTraceData dataOut)
	{
		final boolean	stopAfterFirst = cgAbstractPipeline.stopAfterFirst;

		if(!applied)
			 return(((cgTraceProcess) getParent()).process(traceIndex, thesamples, dataOut));

		int windowSamples;

		if(units == CG_AGC_TIME)
		{
			// Time units divide by the reader's sample rate and truncate. For example, 250 with a
			// rate of 4 gives 62 samples.
			windowSamples = (int) (windowLength / getPipeline().getSeismicReader().getMetaData().getSampleRate());

			if(stopAfterFirst)
				 windowSamples = (int) windowLength;
		}
		else
		{
			windowSamples = (int) windowLength;
		}

		// A window of 0 or 1 samples would not smooth anything, so the trace passes through
		// unchanged.
		if(windowSamples <= 1)
			 return(((cgTraceProcess) getParent()).process(traceIndex, thesamples, dataOut));

		// Fill the input trace from the parent process
		if(!((cgTraceProcess) getParent()).process(traceIndex, null, getDataIn()))
			 return(false);

		float[] dataf = getDataIn().getSamples();
		float[] dataOutf = dataOut.getSamples();

		float[] absIn = new float[dataf.length];

		int u = 0;

		while(u < dataf.length)
		{
			{ {
				absIn[u] = Math.abs(dataf[u]);
			} u++; if(stopAfterFirst) break; }
		}

		// The output buffer is replaced only when it is missing or too short. An existing longer
		// buffer is reused.
		if((dataOutf == null) || (dataOutf.length < dataf.length))
		{
			dataOutf = new float[dataf.length];
			dataOut.setSamples(dataOutf);
		}

		dataOut.setKey(getDataIn().getKey());
		dataOut.setNumberOfSamples(getDataIn().getNumberOfSamples());

		int sc;

		// A count of 0, or one running past the end, means processing continues from startSample
		// to the end of the buffer.
		if((sampleCount == 0) || ((startSample + sampleCount) > dataOutf.length))
		{
			sc = dataOutf.length - startSample;

			if(stopAfterFirst)
				 sc = sampleCount;
		}
		else
			sc = sampleCount;

		double window, correction;

		int i, k, l;
		// The window is centred on startSample. For windowSamples 250 and startSample 0, first is
		// -125 and last is 125.
		int j = (windowSamples / 2);
		int first = startSample - j;
		int last = first + windowSamples;

		// First compute total of (absIn) over window.
		// l = # of samples in the window

		double temp = 0.0;
		l = 0;
		i = first;

		// Only in-range indices are summed, and l counts them. In the example above, l becomes 125
		// (indices 0 to 124).
		while(i < last)
		{
			if((i >= 0) && (i < absIn.length))
			{
				temp += absIn[i];
				++l;
			}

			i++;

			if(stopAfterFirst)
				 break;
		}

		i = 0;

		while(i < sc)
		{
			// k = start of dataf trace (center of window is 1st sample)

			if(temp > epsilon)
			{
				// With desiredAverage 1.0, l 125 and temp 250, the correction is 0.5. This scales
				// a window with mean absolute value 2 down to 1.
				correction = (desiredAverage * l) / temp;

				if(stopAfterFirst)
					 correction = 0;
			}
			else
				correction = 0.0;

			// sc may not be a multiple of stride

			k = startSample + i;

			window = 0.0;

			// The same correction is applied to stride consecutive samples. The bounds check
			// covers a last block that overruns the trace.
			while(window < stride)
			{
				if((k + window) < dataf.length)
					 dataOutf[k + ((int) window)] = (float) (correction * dataf[k + ((int) window)]);

				if(stopAfterFirst)
					 break;

				window += 1.0;
			}

			// Adjust smart total for next positioning

			window = 0.0;

			// The window slides by stride: samples leaving at first are subtracted and samples
			// entering at last are added, keeping l equal to the in-range count.
			while(window < stride)
			{
				if((first + window) >= 0)
				{
					if((first + window) < absIn.length)
					{
						--l;
						temp -= absIn[(int) (first + window)];
					}
				}

				if((last + window) >= 0)
				{
					if((last + window) < absIn.length)
					{
						++l;
						temp += absIn[(int) (last + window)];
					}
				}

				if(stopAfterFirst)
					 break;

				window += 1.0;
			}

			first += stride;
			k += stride;
			last += stride;

			// Advance in time

			i += stride;

			if(stopAfterFirst)
				 break;
		}

		return(true);
	}

	@Override
	public boolean wholeTraceProcessed()
	{
		return(true);
	}

	@Override
	public boolean isStandardProcess()
	{
		return(false);
	}

	@Override
	public Object clone()
	{
		// The AGC settings are copied onto the base clone so that the copy processes identically.
		cgTraceAGC result = (cgTraceAGC) super.clone();

		result.stride = stride;
		result.startSample = startSample;
		result.sampleCount = sampleCount;
		result.windowLength = windowLength;
		result.desiredAverage = desiredAverage;
		result.applied = applied;
		result.units = units;

		return(result);
	}
}
