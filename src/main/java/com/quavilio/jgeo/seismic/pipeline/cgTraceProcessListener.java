package com.quavilio.jgeo.seismic.pipeline;

import java.util.EventListener;

/**
 * Listener to the changes of a trace process.
 */
public interface cgTraceProcessListener extends EventListener {

  /**
   * Called when a parameter of the trace process changed.
   */
  void processChanged(cgTraceProcessEvent e);
}
