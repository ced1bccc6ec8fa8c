package com.quavilio.jgeo.seismic.pipeline;

import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jgeo.seismic.data.cgSeismicReader;
import com.quavilio.jgeo.seismic.data.cgTraceMetaData;

import java.util.Iterator;

/**
 * The chain of trace processes from the seismic reader to the interpolator,
 * as seen by its processes and views.
 */
public interface cgPipeline extends Cloneable {

  /**
   * Returns the seismic reader, the first process of the pipeline.
   */
  cgSeismicReader getSeismicReader();

  /**
   * Returns the data selector that maps virtual traces to real traces.
   */
  cgDataSelector getDataSelector();

  /**
   * Returns the trace normalization.
   */
  cgNormalization getTraceNormalization();

  /**
   * Returns the AGC process, or <code>null</code> if none is set.
   */
  cgTraceAGC getTraceAGC();

  /**
   * Returns the trace interpolator.
   */
  cgInterpolator getTraceInterpolator();

  /**
   * Returns the trace rasterizer.
   */
  cgRasterizer getTraceRasterizer();

  /**
   * Returns the meta data of a virtual trace.
   * @param traceIndex the virtual trace index.
   */
  cgTraceMetaData getTraceMetaData(int traceIndex);

  /**
   * Returns the model limits of the virtual data set.
   */
  cgRect getVirtualModelLimits();

  /**
   * Returns the model limits of the real data set.
   */
  cgRect getRealModelLimits();

  /**
   * Invalidates the pipeline from its end back to the given process.
   */
  void invalidate(cgTraceProcess traceProcess);

  /**
   * Verifies whether the given trace is highlighted.
   */
  boolean isTraceHighlighted(int traceIndex);

  /**
   * Verifies whether any trace is highlighted.
   */
  boolean isAnyTraceHighlighted();

  /**
   * Returns an iterator over the trace processes, from the reader on.
   */
  Iterator<cgTraceProcess> iterator();

  /**
   * Returns the name of the pipeline.
   */
  String getName();
}
