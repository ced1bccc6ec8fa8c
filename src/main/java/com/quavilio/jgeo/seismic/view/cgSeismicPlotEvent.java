/*
 * AWT event for seismic plots; ANNOTATION_CHANGED (100) is the only id this class defines.
 */
package com.quavilio.jgeo.seismic.view;

import java.awt.AWTEvent;

public class cgSeismicPlotEvent extends AWTEvent {

   public static final int ANNOTATION_CHANGED = 100;
   
   public cgSeismicPlotEvent(Object source, int id) {
      super(source, id);
   }

}
