package com.quavilio.jgeo.seismic.pipeline;

import java.util.EventListener;

/**
 * Listener to the changes of a rasterizer.
 */
public interface cgRasterizationListener extends EventListener {

  /**
   * Called when the rasterization changed.
   */
  void rasterizationInvalidated(cgRasterizationEvent e);
}
