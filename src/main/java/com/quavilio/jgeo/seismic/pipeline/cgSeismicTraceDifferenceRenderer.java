/*
 * Draws the difference between a recorded and a synthetic seismic section by running both
 * pipelines for each visible trace and passing each pair to one rasterizer. draw computes the
 * visible trace and sample ranges, then fills one of two alternating slots per trace so the
 * previous pair stays available without copying. Before rasterizing, the synthetic trace is
 * rescaled to match the data pipeline's normalization, and both traces are negated for flipped or
 * reversed output and for traces with status 1. The per-trace state goes into one reused parameter
 * object. The rasterizer's fill direction is changed during drawing and restored at the end.
 */
package com.quavilio.jgeo.seismic.pipeline;

import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;
import com.quavilio.jgeo.seismic.data.cgSeismicMetaData;
import com.quavilio.jgeo.seismic.data.cgSeismicReader;
import com.quavilio.jgeo.seismic.data.cgTraceColorHandler;
import com.quavilio.jgeo.seismic.data.cgTraceData;
import com.quavilio.jgeo.seismic.data.cgTraceDataManager;
import com.quavilio.jgeo.seismic.data.cgTraceStatusHandler;
import com.quavilio.jgeo.seismic.pipeline.internal.renderer.cgLocationConverter;
import com.quavilio.jgeo.seismic.util.cgRangeFloat;
import com.quavilio.jgeo.seismic.util.cgRangeInt;

public class cgSeismicTraceDifferenceRenderer extends cgBaseSeismicRenderer
{

  private cgSeismicPipeline syntheticPipeline;
  /**
   * Two slots per kind: the slot just filled holds the current trace and the other holds the last
   * trace that was processed successfully.
   */
  private cgTraceData[] traces = { new cgTraceData(), new cgTraceData() };
  private cgTraceData[] syntheticTraces = { new cgTraceData(), new cgTraceData() };
  private cgRasterizeTraceParameters rasterizeParameters = new cgRasterizeTraceParameters();
  /**
   * Reused by computeTraceRange and computeSampleRange, which return these same objects, so each
   * call overwrites the previous result.
   */
  private cgRangeInt traceRange = new cgRangeInt();
  private cgRangeInt sampleRange = new cgRangeInt();
  private cgRasterizer traceRasterizer;

  /**
   * The rasterizer must be a cgTraceDifferenceRasterizer, because draw casts it to read the
   * decimation threshold.
   */
  public cgSeismicTraceDifferenceRenderer(
                              cgSeismicPipeline pipeline,
                              cgSeismicPipeline syntheticPipeline,
                              cgRasterizer rasterizer)
  {
    setPipeline(pipeline);
    this.syntheticPipeline = syntheticPipeline;
    this.traceRasterizer = rasterizer;
  }

  @Override
  public void draw(cgTransformation transformation)
  {
    final boolean _oneRound = cgAbstractPipeline.stopAfterFirst;

    cgRasterizer traceRasterizer = this.traceRasterizer;
    cgRect modelRect = transformation.transformRect(getModelBBox());
    cgRangeInt traceRange = computeTraceRange(transformation);
    cgRangeInt sampleRange = computeSampleRange(modelRect);
                  
    // All four buffers are resized to the destination height on every draw, before either pipeline
    // fills them.
    traces[0].setNumberOfSamples(getDestinationHeight());
    traces[1].setNumberOfSamples(getDestinationHeight());
    syntheticTraces[0].setNumberOfSamples(getDestinationHeight());
    syntheticTraces[1].setNumberOfSamples(getDestinationHeight());
    cgLocationConverter locConv = getLocationConverter();

    int decimationFactor = 1;
    int actualTraceNumber = 0;
    // MIN_VALUE is only the starting value; MAX_VALUE later marks that the last attempted trace
    // failed.
    int previousTraceLoc = Integer.MIN_VALUE;
    int currentTraceLoc;
    // Left edge of the model box in device units, subtracted so trace locations are relative to
    // that edge.
    double modelMin = getModelBBox().getLeft() * transformation.getScaleX();

    traceRasterizer.setDeltaPixels(transformation.getScaleX());

    // status and color handlers are optional; without them the trace status is 0
    cgTraceDataManager mgr1 = getPipeline().getSeismicReader().getTraceDataManager();
    cgTraceDataManager mgr2 = syntheticPipeline.getSeismicReader().getTraceDataManager();
    cgTraceStatusHandler statHandler1 = null;
    cgTraceStatusHandler statHandler2 = null;
    cgTraceColorHandler colHandler1 = null;
    boolean fillDirection1 = false;
    boolean rtol = false;
    if (mgr1 != null)
    {
      statHandler1 = mgr1.getTraceStatusHandler();
      colHandler1 = mgr1.getTraceColorHandler();
    }
    if (mgr2 != null)
    {
      statHandler2 = mgr2.getTraceStatusHandler();
    }

    // flipped or reversed output inverts the fill direction and the sample signs
    fillDirection1 = traceRasterizer.isReverseFill();
    final int direction = getPipeline().getDirection();
    // Bits 2 and 4 of the pipeline direction each select flipped output; either one reverses the
    // fill and turns on sample negation below.
    if ((direction & 2) == 2
        || (direction & 4) == 4)
    {
      traceRasterizer.setReverseFill(!fillDirection1);
      rtol = true;
    }

    getPipeline().checkWholeTrace();

    // only every decimationFactor-th trace is drawn as a wiggle
    double deltaModel = 0;
    
    deltaModel = ((cgTraceDifferenceRasterizer) traceRasterizer).getDecimationThreshold(); 

    if (deltaModel > 0.0)
    {
      // Example: threshold 10 and scaleX 4 give round(2.5) = 3, so only every third trace is
      // drawn; a large scaleX can round this to 0, which is reset to 1 below.
      decimationFactor = (int) Math.round(deltaModel / transformation.getScaleX());
    }

    if (decimationFactor <= 0)
    {
      decimationFactor = 1;
    }

    if (decimationFactor > 0)
    {
      // The factor is at least 1 here, so the rasterizer spacing is scaleX times the factor, for
      // example 4 times 3 gives 12 pixels.
      traceRasterizer.setDeltaPixels(transformation.getScaleX() * decimationFactor);
    }

    rasterizeParameters.setDensityDeltaPixels(transformation.getScaleX());
    rasterizeParameters.setSampleRange(sampleRange);
    rasterizeParameters.setWiggleColorIndex(traceRasterizer.getColorMap().getForegroundIndex());

    boolean skip;

    int maxLogicalTrace = traceRange.getMax();
    for (int curVTN = traceRange.getMin(); curVTN <= maxLogicalTrace; curVTN++)
    {
      // Trace centre (curVTN + 0.5) in device units minus modelMin; for example curVTN 5, scaleX 4
      // and modelMin 8 give 14 before conversion.
      currentTraceLoc = locConv.locDoubleToInt(sampleCenter(curVTN) * transformation.getScaleX() - modelMin);

      // Trace numbers that are not multiples of decimationFactor are neither processed nor
      // rasterized; with factor 1 every trace is drawn.
      skip = true;
      if (((curVTN % decimationFactor) == 0))
      {
        skip = false;
        if(_oneRound) 
        { 
          cgTraceProcessBase.sharedFlag++;
          skip = true;
        }
      }
      if (!skip || _oneRound)
      {
        // actualTraceNumber grows only after both pipelines succeed, so a failed trace reuses its
        // slot and the other slot keeps the last good pair.
        int traceSlot = actualTraceNumber % 2;
        // The real volume location is used for the status and color handler lookups, and the
        // virtual number is used for everything else.
        int volumeLoc = getPipeline().getDataSelector().virtualToReal(curVTN);
        // If either pipeline fails, the next trace is drawn without a previous pair;
        // short-circuiting means the synthetic pipeline is not run when the data pipeline fails.
        if (!getPipeline().process(curVTN, sampleRange, traces[traceSlot]) ||
            !syntheticPipeline.process(curVTN, sampleRange, syntheticTraces[traceSlot]))
        {
          previousTraceLoc = Integer.MAX_VALUE;
          if (_oneRound)
            break;
          continue;
        }
        actualTraceNumber++;
        int _rtn = 0;

        // Normalization runs before any negation, so it sees the samples with the pipeline's own
        // sign.
        applyNormalization(getPipeline(), syntheticPipeline, syntheticTraces[traceSlot]);

        // The status handler is looked up by real location; without one, the status comes from the
        // data selector's metadata for the virtual trace, and it stays 0 if neither exists.
        if (statHandler1 != null)
        {
          _rtn = statHandler1.getTraceStatus(volumeLoc);
        }

        if (statHandler1 == null && getPipeline().getDataSelector() != null)
        {
          _rtn = getPipeline().getDataSelector().getVirtualTraceMetaData(curVTN).getTraceStatus();
        }

        if (statHandler2 == null && syntheticPipeline.getDataSelector() != null)
        {
        }

        // Flipped or reversed output negates every sample of both traces.
        if (rtol)
        {
          float _r = 0;
          for (int i = 0, p = traces[traceSlot].getSamples().length; i < p; i++)
          {
            _r = traces[traceSlot].getSamples()[i];
            traces[traceSlot].getSamples()[i] = -_r;
            if (!_oneRound) 
              continue;
            else
              break;
          }
          for (int i = 0, p = syntheticTraces[traceSlot].getSamples().length; i < p; i++)
          {
            _r = syntheticTraces[traceSlot].getSamples()[i];
            syntheticTraces[traceSlot].getSamples()[i] = -_r;
            if (!_oneRound)
              continue;
            else
              break;
          }
        }

        // Status 1 negates both traces again, so a status-1 trace in flipped output ends up with
        // its original sign.
        if (_rtn == 1)
        {
          float _r = 0;
          for (int i = 0, p = traces[traceSlot].getSamples().length; i < p; i++)
          {
            _r = traces[traceSlot].getSamples()[i];
            traces[traceSlot].getSamples()[i] = -_r;
            if (!_oneRound)
              continue;
            else
              break;
          }
          for (int i = 0, p = syntheticTraces[traceSlot].getSamples().length; i < p; i++)
          {
            _r = syntheticTraces[traceSlot].getSamples()[i];
            syntheticTraces[traceSlot].getSamples()[i] = -_r;
            if (!_oneRound)
              continue;
            else
              break;
          }
        }

        // A previous pair is given only if this is not the first trace in the range and the last
        // attempted trace succeeded; with decimation, that pair is the last drawn trace, not
        // curVTN - 1.
        if (curVTN != traceRange.getMin()
            && previousTraceLoc != Integer.MAX_VALUE)
        {
          rasterizeParameters.setPreviousTrace(traces[traceSlot ^ 1]);
          rasterizeParameters.setPreviousSyntheticTrace(syntheticTraces[traceSlot ^ 1]);
        }
        else
        {
          rasterizeParameters.setPreviousTrace(null);
          rasterizeParameters.setPreviousSyntheticTrace(null);
          if (_oneRound)
          {
            rasterizeParameters.setPreviousTrace(traces[traceSlot ^ 1]);
            rasterizeParameters.setPreviousSyntheticTrace(syntheticTraces[traceSlot ^ 1]);
          }
        }

        // frame traces into parameters
        rasterizeParameters.setCurrentTrace(traces[traceSlot]);
        rasterizeParameters.setCurrentSyntheticTrace(syntheticTraces[traceSlot]);
        rasterizeParameters.setPreviousTraceLoc(previousTraceLoc);
        rasterizeParameters.setCurrentTraceLoc(currentTraceLoc);
        rasterizeParameters.setTraceHighlighted(getPipeline().isTraceHighlighted(curVTN));
        rasterizeParameters.setWiggleTraceSkip(skip);

        // Without a color handler, every trace keeps the foreground index set before the loop.
        if (colHandler1 != null)
        {
          rasterizeParameters.setWiggleColorIndex(colHandler1.getTraceColorIndex(volumeLoc));
        }

        traceRasterizer.rasterizeTrace(rasterizeParameters);
        previousTraceLoc = currentTraceLoc;
        if (_oneRound) previousTraceLoc = Integer.MAX_VALUE;
      }

      if (_oneRound) break;
    }

    // Restores the fill direction saved before drawing, because the rasterizer is shared across
    // draws.
    traceRasterizer.setReverseFill(fillDirection1);
  }

  protected void setSyntheticPipeline(cgSeismicPipeline pipeline)
  {
    syntheticPipeline = pipeline;
  }
  
  @Override
  public void setRendererSpecificData(Object rendererSpecificData)
  {
    
  }

    private double sampleCenter(int trace)
    {
        return trace + 0.5;
    }

    private cgRangeInt computeTraceRange(cgTransformation trans)
    {
        // The visible data box is widened on both sides by the clipping value rounded up, then
        // clamped to 0 and to the last virtual trace (right limit minus 1); for example left 10.3,
        // right 20.2 and clipping 1.5 give 8 to 23.
        int clippingValue = (int) Math.ceil(getPipeline().getTraceRasterizer().getClippingValue());

        int min = (int) Math.floor((getDataBBox().getLeft() - clippingValue));
        min = (min < 0) ? 0 : min;

        int max = (int) Math.ceil((getDataBBox().getRight() + clippingValue));
        if (max > getPipeline().getVirtualModelLimits().getRight() - 1)
        {
          max = (int) getPipeline().getVirtualModelLimits().getRight() - 1;
        }

        traceRange.setRange(min, max);
        return traceRange;
    }

    private cgRangeInt computeSampleRange(cgRect modelRect)
    {
    	// Data-box bounds are scaled by the interpolation factor, with the bottom giving the
    	// minimum; for example bottom 2.4, top 7.2 and factor 2 give min round(4.8) = 5 and max
    	// ceil(14.4) + 1 = 16.
    	int min = (int) Math.round(getDataBBox().getBottom() * getPipeline().getTraceInterpolator().getInterpolationScaleFactor());
		int max = (int) Math.ceil(getDataBBox().getTop() * getPipeline().getTraceInterpolator().getInterpolationScaleFactor()) + 1;
  		sampleRange.setRange(min, max);
        return sampleRange;
    }

  private void applyNormalization(cgSeismicPipeline dataPipeLine,
                                  cgSeismicPipeline synthPipeLine,
                                  cgTraceData input)
  {
    // Any missing pipeline, normalization, reader or metadata, an empty input, different modes, or
    // a mode other than 0, 2 or 4 leaves the synthetic trace unchanged.
    if (dataPipeLine == null || synthPipeLine == null)
      return;

    if (input == null || input.getSize() == 0)
      return;

    cgNormalization reference = dataPipeLine.getTraceNormalization();
    cgNormalization comparison = synthPipeLine.getTraceNormalization();
    if (reference == null || comparison == null)
      return;

    int normalizationMode = reference.getNormalizationMode();

    if (normalizationMode != comparison.getNormalizationMode())
    {
      // both pipelines have to use the same normalization mode
      return;
    }

    if (normalizationMode != 2 &&
        normalizationMode != 0 &&
        normalizationMode != 4 )
    {
      return;
    }
    
    cgSeismicReader reader1 = dataPipeLine.getSeismicReader();
    cgSeismicReader reader2 = synthPipeLine.getSeismicReader();

    if (reader1 == null || reader2 == null)
      return;

    cgSeismicMetaData metadata1 = reader1.getMetaData();
    cgSeismicMetaData metadata2 = reader2.getMetaData();

    if (metadata1 == null || metadata2 == null)
      return;

	double scaleFactor = .0;
	double avg1 = .0;
	double rms1 = .0;
	// Mode 4 multiplies the synthetic samples by the synthetic RMS divided by the data RMS, for
	// example rms1 2 and rms2 4 give a factor of 2; a data RMS of 0 skips scaling.
	if (normalizationMode == 4)
	{
	  rms1 = metadata1.getRMS();
	  double rms2 = metadata2.getRMS();
	  if (rms1 == 0) return;
		scaleFactor = rms2 / rms1;
		scaleTrace(scaleFactor,0,input);
		return;
	}
    // Mode 2 does the same with the average amplitudes from the metadata.
    if (normalizationMode == 2)
	{
	  avg1 = metadata1.getAverage();
	  double avg2 = metadata2.getAverage();
		if (avg1 == 0) return;
		scaleFactor = avg2 / avg1;
		scaleTrace(scaleFactor,0,input);
		return;
	}

	// Mode 0 maps the synthetic amplitude range onto the data range using the data normalization's
	// shift flag and scale.
	boolean shifting = reference.isSeismicDataShiftable();
    float globalScale = reference.getScale();

    cgRangeFloat range1 = new cgRangeFloat();
    cgRangeFloat range2 = new cgRangeFloat();

      range1.setRange(metadata1.getMinimumAmplitude(), metadata1.getMaximumAmplitude());
      range2.setRange(metadata2.getMinimumAmplitude(), metadata2.getMaximumAmplitude());

    float shift = computeShift(range1, shifting);
    float scale = computeScale(range1, globalScale);
    float shift2 = computeShift(range2, shifting);
    float scale2 = computeScale(range2, globalScale);

    // scale2 is 0 when the synthetic minimum equals its maximum or the global scale is 0, and
    // returning here avoids dividing by it.
    if (scale2 == 0f) return;
    
    // Example: data range -2 to 6 and synthetic range -1 to 1, shifting allowed, global scale 1:
    // the shifts are -2 and 0 and the scales 0.25 and 1, so each sample becomes (s - 2) * 0.25.
    scaleFactor = scale / scale2;
    double delta = (shift - shift2) / scale2;
    
    scaleTrace(scaleFactor, delta, input);
  }

  /**
   * Computes the normalization shift for an amplitude range.
   */
  private float computeShift(cgRangeFloat range, boolean shiftingAllowed)
  {
    float shift;
    // A range that crosses zero is left unshifted unless shifting is allowed; otherwise the shift
    // moves its midpoint to 0, for example 2 to 6 gives -4.
    if ((range.getMin() < 0.0f && range.getMax() > 0.0f) && !shiftingAllowed)
    {
      shift = 0.0f;
    }
    else
    {
      shift = (-(range.getMin() + range.getMax()) / 2.0f);
    }
    return shift;
  }

  /**
   * Computes the normalization scale for an amplitude range.
   */
  private float computeScale(cgRangeFloat range, double globalScale)
  {
    // The scale maps the range width onto 2 times globalScale, for example -2 to 6 with global
    // scale 1 gives 0.25; a zero-width range gives 0.
    if (range.getMax() != range.getMin())
    {
      return (float) (2.0 * globalScale / (range.getMax() - range.getMin()));
    }
    else
    {
      return 0.0f;
    }
  }

  /**
   * Shifts the samples of <code>trace</code> by <code>shiftDelta</code> and
   * multiplies them by <code>scaleFactor</code>.
   */
  private void scaleTrace(double scaleFactor, double shiftDelta, cgTraceData trace)
  {
    final boolean _oneRound = cgAbstractPipeline.stopAfterFirst;
    if (trace == null) return;
    if (trace.getNumberOfSamples() == 0) return;
    // Samples are changed in place, looping over getNumberOfSamples rather than the array length,
    // and the same array is stored back.
    float[] samples = trace.getSamples();
    int samplesCount = trace.getNumberOfSamples();
    for (int i = 0; i < samplesCount; i++)
    {
      samples[i] = (float) ((samples[i] + shiftDelta) * scaleFactor);
      if (!_oneRound)
        continue;
      else
        break;
   }
    trace.setSamples(samples);
  }
  
}
