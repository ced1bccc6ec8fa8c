package com.quavilio.jgeo.seismic.view;

import java.util.EventListener;

/**
 * Listener to the changes of a seismic plot (its annotations).
 */
public interface cgSeismicPlotListener extends EventListener {

  /**
   * Called when the seismic plot changed.
   */
  void seismicPlotInvalidated(cgSeismicPlotEvent e);
}
