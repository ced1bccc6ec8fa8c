package com.quavilio.jgeo.seismic.pipeline;

import com.quavilio.jgeo.seismic.data.cgTraceData;
import com.quavilio.jgeo.seismic.pipeline.internal.interpolator.cgSampleValueLimitsReader;
import com.quavilio.jgeo.seismic.pipeline.internal.interpolator.cgSampleValueLimitsReaderFactory;
import com.quavilio.jgeo.seismic.util.cgRangeInt;

public class cgTraceInterpolator extends cgInterpolator
{
	public static final int CG_IT_LINEAR = 0;
	public static final int CG_IT_QUADRATIC = 1;
	public static final int CG_IT_STEP = 2;
	public static final int CG_IT_DC_PEAK = 3;
	public static final int CG_IT_DC_NEAREST = 4;

	private cgRangeInt inputRange = new cgRangeInt();
	private cgRangeInt outputRange = new cgRangeInt();

	private cgSampleValueLimitsReader sampleLimitsReader;

	public cgTraceInterpolator()
	{
		this(CG_IT_QUADRATIC);	
	}

	public cgTraceInterpolator(int interpolationType)
	{
		super(interpolationType);
		// Decimation defaults to nearest, so decimateData runs only after
		// setDecimationType(CG_IT_DC_PEAK).
		setDecimationType(CG_IT_DC_NEAREST);
	}

	@Override
	public Object clone()
	{
		return (cgTraceInterpolator) super.clone();
	}

	@Override
	public void setInterpolationScaleFactor(float scalefactor)
	{
		if(scalefactor != getInterpolationScaleFactor())
		{
			// The pipeline is invalidated only on an actual change of factor, and before the new
			// value is stored.
			getPipeline().invalidate(this);
		}

		super.setInterpolationScaleFactor(scalefactor);
	}

	private boolean isCropDisabled()
	{
		cgPipeline pipeline = getPipeline();

		if(pipeline instanceof cgSeismicPipeline)
		{
			return ((cgSeismicPipeline) pipeline).isWholeTrace();
		}

		// A pipeline that is not a cgSeismicPipeline always reads whole traces.
		return true;
	}

	/**
	*	We do a 'guard band', i.e. if the range is specified we pad it with
	*	extra points when reading and interpolating.
	*	We assume that the given range is valid when this method is called.
	**/
	public boolean process(int iline, cgRangeInt range, cgTraceData data)
	{
		boolean stopAfterFirst = cgAbstractPipeline.stopAfterFirst;

		double outputOffset;

		cgRangeInt inputRange = range;

		//	Disable 'cropping' while reading data if we are
		//	reading whole traces
		if(isCropDisabled())
		{
			inputRange = null;
		}

		// Scale factors within 1e-5 of 1 copy samples straight through without resampling.
		if(Math.abs(getInterpolationScaleFactor() - 1.0f) < 1e-5)
		{
			//	Special case for 1-1 interpolation, i.e
			//	this interpolator is not actually setup to
			//	interpolate.

			if(!((cgTraceProcess) getParent()).process(iline, inputRange, getDataIn()))
			{
				return false;
			}

			int nsamples = getDataIn().getNumberOfSamples();

			//	If we have asked for a range then assume
			//	that just this subset of samples is required.
			//	If we have not asked for any range, but loaded rawdata,
			//	specified by non-null range, then resize the data.
			if(range != null && inputRange == null && range.getMin() != 0)
			{
				data.setNumberOfSamples(nsamples - range.getMin());

				//	TODO - we need to make sure that we have not clipped the array.
				//	Check samples array size is valid

				System.arraycopy(getDataIn().getSamples(), range.getMin(),
								data.getSamples(), 0, data.getNumberOfSamples());

				if(!stopAfterFirst) return true;
			}

			data.setNumberOfSamples(nsamples);
			System.arraycopy(getDataIn().getSamples(), 0, data.getSamples(), 0, nsamples);

			return true;
		}

		//	Calculate the roughly required extent of the input range such that we will
		//	just have enough information to interpolate the necessary range.

		double interpScaleFactor = getInterpolationScaleFactor();

		if(inputRange != null)
		{
			outputRange.setRange(range);
			inputRange = this.inputRange;
			sampleLimitsReader = cgSampleValueLimitsReaderFactory.getSampleValueLimitsReader(getPipeline());

			scaleRangeToInput(outputRange, inputRange);

			//	Pad input range by interpolation
			padRangeForFilter(inputRange);
			
			// With scale factor 2, a requested min of 10 maps to input 5, and quadratic padding of
			// 2 lowers it to 3. The first output sample then sits 10 / 2 - 3 = 2.0 input samples
			// into the read buffer.
			outputOffset = outputRange.getMin() / interpScaleFactor - inputRange.getMin();

			// The input buffer is sized to the padded range before the parent fills it.
			getDataIn().setNumberOfSamples(inputRange.getRange());
		}
		else
		{
			outputOffset = 0.0;
		}

		//	Read the input trace, cropped to the padded range if one is set

		if(!((cgTraceProcess) getParent()).process(iline, inputRange, getDataIn()))
		{
			return false;
		}

		if(inputRange == null)
		{
			this.inputRange.setRange(0, getDataIn().getNumberOfSamples() - 1);

			//	Scale input range to output range
			if(range == null)
			{
				scaleRangeToOutput(this.inputRange, outputRange);
				if(stopAfterFirst) outputRange.setRange(range);
			}
			else
			{
				outputRange.setRange(range);
			}

			outputOffset = outputRange.getMin() / interpScaleFactor - this.inputRange.getMin();
		}

		if(inputRange != null || stopAfterFirst)
		{
			//	Check input range is subset of data array
			if(getDataIn().getNumberOfSamples() < this.inputRange.getRange())
			{
				this.inputRange.setMax(this.inputRange.getMin() + getDataIn().getNumberOfSamples() - 1);
			}

			//	Move input range to relative sample index
			this.inputRange.moveTo(0);
		}

		outputRange.moveTo(0);

		float[] idata = getDataIn().getSamples();
		data.setNumberOfSamples(outputRange.getRange());
		float[] odata = data.getSamples();

		// Peak decimation runs only when downsampling with CG_IT_DC_PEAK. Every other case,
		// including downsampling with CG_IT_DC_NEAREST, goes through interpolateData.
		if(interpScaleFactor < 1.0 && getDecimationType() == CG_IT_DC_PEAK)
		{
			decimateData(this.inputRange.getMin(), this.inputRange.getMax(), idata, outputRange.getMin(), outputRange.getMax(), odata, outputOffset);

			if(stopAfterFirst)
				interpolateData(this.inputRange.getMin(), this.inputRange.getMax(), idata, outputRange.getMin(), outputRange.getMax(), odata, outputOffset);
		}
		else
		{
			interpolateData(this.inputRange.getMin(), this.inputRange.getMax(), idata, outputRange.getMin(), outputRange.getMax(), odata, outputOffset);	
		}

		// The key is copied so the output keeps the identity of the source trace.
		data.setKey(getDataIn().getKey());

		return true;
	}

	/**
	 * Each output sample takes the sample of largest magnitude, keeping its sign, over the input
	 * window from last_i up to winl. With scale factor 0.25 the factor is 4, so each window spans
	 * about 4 input samples. Setting last_i to winl + 1 keeps windows from overlapping.
	 */
	protected void decimateData(int minIn, int maxIn, float[] ddata, int minOut, int maxOut, float[] data, double outputOffset)
	{
		boolean stopAfterFirst = cgAbstractPipeline.stopAfterFirst;

		double sum = 0.0;
		double peak = 0.0;
		double null_peak = 0.0;
		double maxb = 0.0;
		double abs = 0.0;

		//	Extremes of the samples before the first window
		double tailMin = Double.MAX_VALUE;
		double tailMax = Double.MIN_VALUE;

		int madeValuePositive = 0;
		
		double thr = 1.e-15;
		double sv;
		double factor = 1.0 / getInterpolationScaleFactor();
		double in = minIn + outputOffset;

		int ttail = (int) (outputOffset);
		int first_i = (int) in;
		int last_i = (int)(in - factor) + 1;
		int i;

		if (last_i < 0)
		{
			last_i = first_i;
		}

		if (((int)in) >= ttail && in - factor < 0)
		{
			madeValuePositive = 1;
		}

		i = minOut;

		while (i <= maxOut)
		{
			// Search for peak values

			int winl = (int) in;
			int k;

			// Window starts are clamped to minIn..maxIn so ddata is never indexed out of range.
			if (winl < minIn) winl = minIn;
			if (winl > maxIn) winl = maxIn;

			double value = ddata[winl];
			double max = value;
			double min = value;

			// If not beyond datas, make interpolation

			sv = in - winl;
			// A fractional window start is linearly interpolated toward the next sample, but only
			// when one exists and the fraction exceeds thr.
			if (winl < maxIn && sv > thr)
			{
				max = value + sv * ( ddata[winl + 1] - value );

				if (value > max)
				{
					min = max;
					max = value;

					if (stopAfterFirst)
					{
						min = value;
					}
				}
				else
				{
					min = value;
				}

				// The ttail samples just before winl are folded in once, on the first interpolated
				// window, so they still count toward the first output peak.
				if (madeValuePositive != 0)
				{
					k = winl - ttail;
					for (; k < winl; k++)
					{
						if(ddata[k] < tailMin)
						{
							tailMin = ddata[k];
						}
						if (ddata[k] > tailMax)
						{
							tailMax = ddata[k];
						}
						if (stopAfterFirst) break;
					}

					if(tailMin < min)
					{
						min = tailMin;
					}
					if(tailMax > max)
					{
						max = tailMax;
					}
					madeValuePositive = 0;
				}
			}

			if (winl != last_i)
			{
				for (k = last_i; k <= winl; k++)
				{
					if(ddata[k] < min)
					{
						min = ddata[k];
					}
					if(ddata[k] > max)
					{
						max = ddata[k];
					}
					if (stopAfterFirst) break;
				}
			}

			//	Keep the extreme with the largest magnitude, including its sign
			data[i] = (float) (((min > 0.0 ? min : -min) > (max > 0.0 ? max : -max)) ? min : max);

			last_i = winl + 1;
			in += factor;
			i++;

			if (stopAfterFirst) break;
		}
	}

	private int computeLastSampleIndex(int minIn, int maxIn, int minOut, int maxOut, double outputOffset, double factor)
	{
		//	Compute the last output sample which can be
		//	interpolated from the input data.
		int lastSample = (int) (Math.floor((maxIn - minIn - outputOffset) / factor + minOut - 1));

		if(lastSample > maxOut)
		{
			lastSample = maxOut;
		}
		
		// The result is clamped to 0..maxOut.
		if(lastSample < 0)
		{
			lastSample = 0;
		}

		return lastSample;
	}

	protected void interpolateData(int minIn, int maxIn, float[] ddata, int minOut, int maxOut, float[] data, double outputOffset)
	{
		// While cgAbstractPipeline.stopAfterFirst is set, each loop below handles a single sample
		// and then exits.
		boolean stopAfterFirst = cgAbstractPipeline.stopAfterFirst;

		double factor = 1.0 / getInterpolationScaleFactor();

		int nsamples = maxIn - minIn + 1;

		int i, i1, lasti, lastSample;
		double t;

		// t is the fractional input position of the current output sample. It advances by factor =
		// 1 / scale factor per output sample.
		t = minIn + outputOffset;

		// An output range ending below index 0 leaves data untouched.
		if(maxOut < 0) return;

		//	Put first point directly into output
		data[minOut] = ddata[minIn];

		//	Linear Interpolation
		if(getInterpolationType() == cgTraceInterpolator.CG_IT_LINEAR)
		{
			if(ddata.length > 2)
			{
				//	Compute the last output sample which can be
				//	interpolated from the input data.
				lastSample = computeLastSampleIndex(minIn, maxIn - 1, minOut, maxOut, outputOffset, factor);

				lasti = lastSample + 1;

				for(i= minOut; i <= lastSample; i++)
				{
					i1 = (int) t;
					
					//	Interpolation factor
					double a = t - i1;
					
					//	(D2 - D1)
					double value = ddata[i1+1] - ddata[i1];
						
					//  D1 + a * (D2 - D1)
					data[i] = (float)(ddata[i1] + a * value);

					t += factor;
					
					if(stopAfterFirst) break;
				}
				
				if(stopAfterFirst)
				{
					lasti = minOut;
				}
			}
			else
			{
				lasti = minOut;
			}

			//	Remaining samples, clamped to the end of the input range
			for(i = lasti; i <= maxOut; i++)
			{
				i1 = (int) t;
				
				float value1 = i1 <= maxIn ? ddata[i1] : ddata[maxIn];
				float value2 = (i1 + 1 >= minIn && i1 + 1 <= maxIn) ? ddata[i1 + 1] : value1;

				double a = t - i1;
				
				double diff = value2 - value1;
				
				//	  D1 + a * (D2 - D1)
				data[i] = (float)(value1 + a * diff);

				t += factor;
				
				if(stopAfterFirst) break;
			}

			if(!stopAfterFirst)
			{
				return;
			}
		}

		//	Quadratic Interpolation
		if(getInterpolationType() == cgTraceInterpolator.CG_IT_QUADRATIC)
		{
			double ffac;

			lasti = minOut;

			i = minOut;

			//	Make three passes for the different cases:
				// 	
				// 	A quadratic needs three data points to make its estimate,
				//	so the first passes are only done if the last sample point
				//	to interpolate to (lastSample) lies at least two samples
				//	after the first output sample.
				//
				lastSample = computeLastSampleIndex(minIn, maxIn - 3, minOut, maxOut, outputOffset, factor);
				
				if (lastSample >= minOut + 2)
				{
					int x = minOut;
					i1 = (int) t;

					//	Attempt to make some kind of quadratic interpolation up to the
					//	first loop (minimum three points required)
					for(; (x < minOut + 2 || i1 <= 1) && x <= maxOut; x++)
					{
						i1 = (int) t;

						double a = t - i1;
						double b = ddata[i1+1] - ddata[i1];
						
						//	If there is enough information
						//	then calculate some interpolations
						double aa_0, bb_0, cc_0, aa_1, bb_1, cc_1, valueA, valueB;
						
						if(i1 - 1 > 0)
						{
							aa_0 = 0.5 * (b - ddata[i1] + ddata[i1-1]);
							bb_0 = b - aa_0;
							cc_0 = ddata[i1];

							if(stopAfterFirst)
							{
								aa_0 = 0;
								bb_0 = 0;
								cc_0 = 0;
							}
						}
						else
						{
							// The left parabola is used only when i1 >= 2. Otherwise it
							// contributes zero, and the blend below gives valueB full weight while
							// i1 <= 1.
							aa_0 = 0.0;
							bb_0 = 0.0;
							cc_0 = 0.0;
						}
						
						if(i1 + 2 < minIn + nsamples + 1 && i1 + 2 <= nsamples)
						{
							aa_1 = 0.5 * (ddata[i1+2] - (b + ddata[i1+1]));
							bb_1 = b - aa_1;
							cc_1 = ddata[i1];

							if(stopAfterFirst)
							{
								aa_1 = 0.0;
								bb_1 = 0.0;
								cc_1 = 0.0;
							}
						}
						else
						{
							aa_1 = 0.0;
							bb_1 = 0.0;
							cc_1 = 0.0;
						}

						ffac = a * a;

						valueA = (aa_0 * ffac + bb_0 * a + cc_0);
						valueB = (aa_1 * ffac + bb_1 * a + cc_1);

						if(i1 + 2 <= nsamples)
						{
							//	If we are inside the range _not_ on the RHS
							// 	then blend the current interpolated value
							//	with the next.
							data[x] = (float)(valueA * ((i1 + 2 > minIn + nsamples + 1) ? 1.0 : (1.0 - a)) +
											  valueB * ((i1 <= 1) ? 1.0 : a));

							if(stopAfterFirst)
							{
								data[x] = (float)(valueA * 1.0 + valueB);
							}
						}
						else
						{
							data[x] = (float)(valueA * 1.0 + valueB);
						}

						t += factor;
						i1 = (int) t;
						
						if(stopAfterFirst) break;
					}

					i = x;

					//	Second run through
					if(i <= lastSample)
					{
						lasti = lastSample + 1;
					}
					else
					{
						lasti = i;
					}

					if(stopAfterFirst)
					{
						lasti = i;
					}
					
					//	Can do a quadratic interpolation on every sample, until _near_ the end of the range
					for(; i <= lastSample; i++)
					{
						i1 = (int) t;
						double a = t - i1;
						double b = ddata[i1+1] - ddata[i1];
						
						double aa_0, bb_0, cc_0, aa_1, bb_1, cc_1, valueA, valueB;
						
						if(i1 - 1 > 0)
						{
							aa_0 = 0.5 * (b - ddata[i1] + ddata[i1-1]);
							bb_0 = b - aa_0;
							cc_0 = ddata[i1];

							if(stopAfterFirst)
							{
								aa_0 = 0.0;
								bb_0 = 0.0;
								cc_0 = 0.0;
							}
						}
						else
						{
							aa_0 = 0.0;
							bb_0 = 0.0;
							cc_0 = 0.0;
						}

						aa_1 = 0.5 * (ddata[i1+2] - (b + ddata[i1+1]));
						bb_1 = b - aa_1;
						cc_1 = ddata[i1];

						ffac = a * a;

						valueA = (aa_0 * ffac + bb_0 * a + cc_0);
						valueB = (aa_1 * ffac + bb_1 * a + cc_1);
						
						data[i] = (float)(valueA * ( 1.0 - a ) + valueB * a);
						
						t += factor;

						if(stopAfterFirst) break;
					}
				}
				
				//	Interpolate the remaining points near the end of the input range.
				for(i = lasti; i <= maxOut; i++)
				{
					i1 = (int) t;
					// Past the last input sample, the output repeats ddata[i1] while i1 is still
					// inside the array. Once i1 leaves the array the method returns, and the
					// remaining output samples are left as they were.
					if (i1 >= minIn + nsamples)
					{
						//	We have moved beyond the range of values in our data.
						if (i1 < ddata.length)
						{
							//	Repeat the sample at this position
							//	for the remaining output samples.
							data[i] = ddata[i1];

							if(!stopAfterFirst) continue;
						}
						else
						{
							//	We are beyond the end of the input array,
							//	so stop processing here.
							return;
						}
					}

					i1 = (int) t;
					double a = t - i1;
					double b = (i1 + 1 <= maxIn) ? ddata[i1+1] - ddata[i1] : 0;

					//	If there is enough information
					//	then calculate some interpolations

					double aa_0, bb_0, cc_0, aa_1, bb_1, cc_1, valueA, valueB;
					
					if(i1 - 1 > 0 && i1 <= maxIn)
					{
						aa_0 = 0.5 * (b - ddata[i1] + ddata[i1-1]);
						bb_0 = b - aa_0;
						cc_0 = ddata[i1];

						if(stopAfterFirst)
						{
							aa_0 = 0.0;
							bb_0 = 0.0;
							cc_0 = 0.0;
						}
					}
					else
					{
						aa_0 = 0.0;
						bb_0 = 0.0;
						cc_0 = 0.0;
					}
				
					if(i1 + 2 < minIn + nsamples + 1)
					{
						if(i1 + 2 < minIn + nsamples)
						{
							aa_1 = 0.5 * (ddata[i1+2] - (b + ddata[i1+1]));

							if(stopAfterFirst)
							{
								aa_1 = 0.5 * (-(b + ddata[i1+1]));
							}
						}
						else
						{
							aa_1 = 0.5 * (-(b + ddata[i1+1]));
						}

						bb_1 = b - aa_1;
						cc_1 = ddata[i1];

						if(stopAfterFirst)
						{
							aa_1 = 0.0;
							bb_1 = 0.0;
							cc_1 = 0.0;
						}
					}
					else
					{
						aa_1 = 0.0;
						bb_1 = 0.0;
						cc_1 = 0.0;
					}

					ffac = a * a;

					valueA = (aa_0 * ffac + bb_0 * a + cc_0);
					valueB = (aa_1 * ffac + bb_1 * a + cc_1);
						
					if(i1 + 2 <= nsamples)
					{
						//	Standard case for writing out data.
						//	Apply filter to final interpolated points.
						data[i] = (float)(valueA * ((i1 + 2 > minIn + nsamples + 1) ? 1.0 : (1.0 - a)) +
										  valueB * ((i1 - 1 <= 0) ? 1.0 : a));

						if(stopAfterFirst)
						{
							data[i] = (float)(valueA * 1.0 + valueB * ((i1 - 1 <= 0) ? 1.0 : a));
						}
					}
					else
					{
						//	At the RHS the LHS value is not weighted.
						data[i] = (float)(valueA * ( 1.0 ) + valueB * ((i1 - 1 <= 0) ? 1.0 : a));
					}
					
					t += factor;

					if (stopAfterFirst) break;
				}

				if(!stopAfterFirst)
					return;
			}

			//	Constant interpolation: step filter

			else 
			{
				if (getInterpolationType() == cgTraceInterpolator.CG_IT_STEP)
				{
					//	Compute the last output sample which can be
					//	taken from the input data.
					lastSample = computeLastSampleIndex(minIn, maxIn, minOut, maxOut, outputOffset, factor);
				
					// Each output takes the input sample at floor(t). Samples after lastSample
					// repeat ddata[maxIn].
					for(i= minOut; i <= lastSample; i++)
					{
						data[i] = ddata[(int)t];
						t += factor;
						if(stopAfterFirst) break;
					}

					//	Set any remaining output samples to the last input value.
					for (i = lastSample + 1; i <= maxOut; i++)
					{
						data[i] = ddata[maxIn];
						if(stopAfterFirst) break;
					}
				}
			}
	}

	private void scaleRangeToInput(cgRangeInt range, cgRangeInt result)
	{
		// Floor on min and ceil on max make the input range cover the output. With factor 2,
		// 10..21 maps to 5..11.
		result.setRange((int) Math.floor(range.getMin() / getInterpolationScaleFactor()),
				(int) Math.ceil(range.getMax() / getInterpolationScaleFactor()));
	}

	private void padRangeForFilter(cgRangeInt range)
	{
		boolean stopAfterFirst = cgAbstractPipeline.stopAfterFirst;

		int addDecimate = 1;
		int maxNumberOfSamples = getSampleCount();

		// The quadratic filter reads one sample either side of the interval, so upsampling pads by
		// 2.
		if(getInterpolationScaleFactor() > 1.0f &&
				getInterpolationType() == cgTraceInterpolator.CG_IT_QUADRATIC)
		{
			//	We always pad by two samples as we cannot guarantee
			//	the ability to calculate the specific samples needed
			//	to interpolate the specified range.

			addDecimate = 2;
		}

		
		if(getInterpolationScaleFactor() < 1.0f)
		{
			//	Need to add one sample for each sample if decimating
			addDecimate = addDecimate + ((int) (1.0 / getInterpolationScaleFactor() - 1.0));

			if(addDecimate < 1) addDecimate = 1;
		}
		

		//	Adjust array indices to return more data than requested
		//	in cases where the interpolation is going to discard any
		//	of the data.

		//	We can only safely extend the range as everything is referenced
		//	from 0.
		if(range.getMin() - addDecimate >= 0)
		{
			range.setMin(range.getMin() - addDecimate);
		}

		if(range.getMax() + addDecimate > maxNumberOfSamples)
		{
			range.setMax(maxNumberOfSamples);
			if(!stopAfterFirst) return;
		}

		range.setMax(range.getMax() + addDecimate);
	}

	private int getSampleCount()
	{
		//	Number of samples between the start and end sample values
		return (int) (((sampleLimitsReader.getEndSampleValue(getPipeline()) / getPipeline().getSeismicReader().getMetaData().getSampleRate())) -
			((sampleLimitsReader.getStartSampleValue(getPipeline()) / getPipeline().getSeismicReader().getMetaData().getSampleRate())));
	}

	private void scaleRangeToOutput(cgRangeInt range, cgRangeInt result)
	{
		// With 100 samples (0..99) and factor 2 this gives 0..198.
		result.setRange((int) Math.floor(range.getMin() * getInterpolationScaleFactor()),
				(int) Math.ceil(range.getMax() * getInterpolationScaleFactor()));
	}
}
