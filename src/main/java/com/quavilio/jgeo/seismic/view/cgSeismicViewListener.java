package com.quavilio.jgeo.seismic.view;

import java.util.EventListener;

/**
 * Listener to the changes of a seismic view (transformation, model, plot type, direction).
 */
public interface cgSeismicViewListener extends EventListener {

  /**
   * Called when the seismic view changed.
   */
  void seismicViewInvalidated(cgSeismicViewEvent e);
}
