package com.quavilio.jgeo.seismic.pipeline;

import java.util.EventListener;

/**
 * Listener to the changes of a data selector.
 */
public interface cgDataSelectorListener extends EventListener {

  /**
   * Called when the data selection changed.
   */
  void dataSelectorInvalidated(cgDataSelectorEvent e);
}
