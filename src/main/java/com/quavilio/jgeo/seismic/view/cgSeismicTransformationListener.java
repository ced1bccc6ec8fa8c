package com.quavilio.jgeo.seismic.view;

import java.util.EventListener;

/**
 * Listener to the changes of a seismic transformation.
 */
public interface cgSeismicTransformationListener extends EventListener {

  /**
   * Called when the seismic transformation changed.
   */
  void transformationChanged(cgSeismicTransformationEvent e);
}
