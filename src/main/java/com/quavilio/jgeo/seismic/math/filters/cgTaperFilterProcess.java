/*
 * Wraps a cgTaperFilter as a pipeline trace step. process first lets the parent produce the trace.
 * Then, when a filter exists and tapering is on, it sets the filter's sample rate from the reader
 * metadata and replaces the trace samples and count with the filtered result. setTaperFilter and
 * applyTaper fire events 501 and 500 only when the value actually changes.
 */
package com.quavilio.jgeo.seismic.math.filters;

import com.quavilio.jgeo.seismic.data.cgTraceData;
import com.quavilio.jgeo.seismic.pipeline.cgTraceProcess;
import com.quavilio.jgeo.seismic.pipeline.cgTraceProcessBase;
import com.quavilio.jgeo.seismic.pipeline.cgTraceProcessEvent;
import com.quavilio.jgeo.seismic.util.cgRangeInt;

/** Taper filter process */
public class cgTaperFilterProcess extends cgTraceProcessBase {
  private boolean applied = true;
  private cgTaperFilter taperFilter = null;
  /**
   * Default band used with a sample rate of 0 until process sets the real rate.
   */
  private final static float DEFAULT_F1 = 10, DEFAULT_F2 = 20, DEFAULT_F3 = 60, DEFAULT_F4 = 70;

  public cgTaperFilterProcess() {
    this.taperFilter = new cgTaperFilter(0, DEFAULT_F1, DEFAULT_F2, DEFAULT_F3, DEFAULT_F4);
  }

  public cgTaperFilter getTaperFilter() {
    return this.taperFilter;
  }

  public void setTaperFilter(cgTaperFilter taperFilter) {
    if (taperFilter != null && this.taperFilter != taperFilter) {
      this.taperFilter = taperFilter;
      this.fireTraceProcessEvent(new cgTraceProcessEvent(this, 501));
    }
  }

  public boolean process(int traceIndex, cgRangeInt range, cgTraceData data) {
    // The parent runs first because it fills data with the samples filtered here.
    boolean result = ((cgTraceProcess) this.getParent()).process(traceIndex, range, data);
    if (this.taperFilter != null && applied) {
      float[] samples = data.getSamples();
      // setSampleRate always sets dirty, so the window is rebuilt for every trace.
      this.taperFilter.setSampleRate((float) this.getPipeline().getSeismicReader().getMetaData().getSampleRate());
      samples = this.taperFilter.apply(samples, data.getNumberOfSamples());
      // The count follows the length of the filtered output.
      data.setNumberOfSamples(samples.length);
      data.setSamples(samples);
    }
    return result;
  }

  public void applyTaper(boolean apply) {
    if (this.applied != apply) {
      this.applied = apply;
      this.fireTraceProcessEvent(new cgTraceProcessEvent(this, 500));
    }
  }

  @Override
  public boolean wholeTraceProcessed() {
    return true;
  }

  @Override
  public boolean isStandardProcess() {
    return false;
  }

  @Override
  public Object clone() {
    cgTaperFilterProcess process = (cgTaperFilterProcess) super.clone();
    if (this.taperFilter != null) {
      // The copy gets its own filter, because a filter caches window state between apply calls.
      process.taperFilter = new cgTaperFilter(this.taperFilter.getSampleRate(), this.taperFilter.getFrequencyBoundary(), this.taperFilter.getPassFlag());
    }
    return process;
  }

  public boolean isApplied() {
    return this.applied;
  }
}
