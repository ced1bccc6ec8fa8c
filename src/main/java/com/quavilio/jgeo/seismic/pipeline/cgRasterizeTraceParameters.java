package com.quavilio.jgeo.seismic.pipeline;

import com.quavilio.jgeo.seismic.data.cgTraceData;
import com.quavilio.jgeo.seismic.util.cgRangeInt;

/**
 *         Houses parameter information and temporary trace data, such as
 *         <code>cgTraceData</code> of the previous and the current trace,
 *         that is handed to a rasterizer for one trace.
 */
public class cgRasterizeTraceParameters
{

  private cgTraceData previousTrace = null;
  private cgTraceData currentTrace = null;
  private cgRangeInt sampleRange = null;
  private int previousTraceLoc = -1;
  private int currentTraceLoc = -1;
  private int wiggleColorIndex = 0;
  private boolean traceHighlighted = false;
  private boolean wiggleTraceSkipped = false;

  private cgTraceData previousSyntheticTrace = null;
  private cgTraceData currentSyntheticTrace = null;

  private double decimationThreshold;

  private double densityDeltaPixels;

    /**
     * @return <code>cgTraceData</code> of the trace previous to
     *         <code>getCurrentTrace</code>, or <code>null</code>.
     */
  public cgTraceData getPreviousTrace()
  {
    return previousTrace;
  }

  /**
   * @return <code>cgTraceData</code> of the trace to be rasterized.
   */
  public cgTraceData getCurrentTrace()
  {
    return currentTrace;
  }

  /**
   * @return <code>cgTraceData</code> of the synthetic trace previous to
   *         <code>getCurrentSyntheticTrace</code>, or <code>null</code>.
   */
  public cgTraceData getPreviousSyntheticTrace()
  {
    return previousSyntheticTrace;
  }

  /**
   * @return <code>cgTraceData</code> of the synthetic trace to be rasterized.
   */
  public cgTraceData getCurrentSyntheticTrace()
  {
    return currentSyntheticTrace;
  }

  /**
   * @return <code>cgRangeInt</code> of the sample section to be rasterized.
   */
  public cgRangeInt getSampleRange()
  {
    return sampleRange;
  }

  /**
   * @return x-location of the previously rasterized trace.
   */
  public int getPreviousTraceLoc()
  {
    return previousTraceLoc;
  }

  /**
   * @return x-location of the trace to be rasterized.
   */
  public int getCurrentTraceLoc()
  {
    return currentTraceLoc;
  }

  /**
   * @return Color index the wiggle of the current trace is rasterized with.
   */
  public int getWiggleColorIndex()
  {
    return wiggleColorIndex;
  }

  /**
   * @return <code>true</code> if <code>getCurrentTrace()</code> is
   *         highlighted, <code>false</code> otherwise.
   */
  public boolean isTraceHighlighted()
  {
    return traceHighlighted;
  }

  /**
   * @return <code>true</code> in case the current trace is not to be
   *         drawn in wiggle display mode, <code>false</code> otherwise.
   */
  public boolean isWiggleTraceSkipped()
  {
    return wiggleTraceSkipped;
  }

  public void setPreviousTrace(cgTraceData previousTrace)
  {
    this.previousTrace = previousTrace;
  }

  public void setCurrentTrace(cgTraceData currentTrace)
  {
    this.currentTrace = currentTrace;
  }

  public void setPreviousSyntheticTrace(cgTraceData previousSyntheticTrace)
  {
    this.previousSyntheticTrace = previousSyntheticTrace;
  }

  public void setCurrentSyntheticTrace(cgTraceData currentSyntheticTrace)
  {
    this.currentSyntheticTrace = currentSyntheticTrace;
  }


  public void setSampleRange(cgRangeInt sampleRange)
  {
    this.sampleRange = sampleRange;
  }

  public void setPreviousTraceLoc(int previousTraceLoc)
  {
    this.previousTraceLoc = previousTraceLoc;
  }

  public void setCurrentTraceLoc(int currentTraceLoc)
  {
    this.currentTraceLoc = currentTraceLoc;
  }

  public void setTraceHighlighted(boolean traceHighlighted)
  {
    this.traceHighlighted = traceHighlighted;
  }

  public void setWiggleColorIndex(int wiggleColorIndex)
  {
    this.wiggleColorIndex = wiggleColorIndex;
  }

  public void setWiggleTraceSkip(boolean wiggleTraceSkipped)
  {
    this.wiggleTraceSkipped = wiggleTraceSkipped;
  }

  public double getDecimationThreshold()
  {
    return decimationThreshold;
  }

  public void setDecimationThreshold(double decimationThreshold)
  {
    this.decimationThreshold = decimationThreshold;
  }

  /**
   * @return distance between neighbouring traces in device pixels.
   */
  public double getDensityDeltaPixels()
  {
    return densityDeltaPixels;
  }

  public void setDensityDeltaPixels(double densityDeltaPixels)
  {
    this.densityDeltaPixels = densityDeltaPixels;
  }
}
