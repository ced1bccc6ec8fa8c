package com.quavilio.jgeo.seismic.pipeline;

import com.quavilio.jgeo.seismic.data.cgTraceData;
import com.quavilio.jgeo.seismic.util.cgRangeInt;

/**
 * One stage of a seismic pipeline. A trace process takes its input from the
 * process before it (its parent) and hands its output to the process after it.
 */
public interface cgTraceProcess extends Cloneable {

  /**
   * Processes a trace.
   * @param traceIndex the trace index.
   * @param sampleRange the range of samples, or <code>null</code> for the whole trace.
   * @param traceData the trace data the result is stored in.
   * @return <code>true</code> if the trace was processed.
   */
  boolean process(int traceIndex, cgRangeInt sampleRange, cgTraceData traceData);

  /**
   * @return The trace process preceding this one in the pipeline, or
   * <code>null</code> if there is none.
   */
  Object getParent();

  /**
   * Gets the pipeline associated with this trace process.
   */
  cgPipeline getPipeline();

  /**
   * Sets the Pipeline for this TraceProcess.
   */
  void setPipeline(cgPipeline pipeline);

  /**
   * Invalidates the data this process holds.
   */
  void invalidate();

  /**
   * @return <code>true</code> if the process needs the whole trace.
   */
  boolean wholeTraceProcessed();

  /**
   * @return <code>true</code> if this is a standard trace process.
   */
  boolean isStandardProcess();

  /**
   * Adds a listener to the changes of this process.
   */
  void addTraceProcessListener(cgTraceProcessListener listener);

  /**
   * Removes a listener from this process.
   */
  void removeTraceProcessListener(cgTraceProcessListener listener);

  /**
   * Clones the non-dynamic parameters of this trace process.
   */
  Object clone();
}
