package com.quavilio.jgeo.seismic.pipeline;

import java.util.EventListener;

/**
 * Listener to the changes of a normalization.
 */
public interface cgNormalizationListener extends EventListener {

  /**
   * Called when the normalization changed.
   */
  void normalizationInvalidated(cgNormalizationEvent e);
}
