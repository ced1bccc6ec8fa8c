/*
 * AWT event telling listeners that a rasterizer's plot type, color map or clipping value changed,
 * with the sender as its source.
 */
package com.quavilio.jgeo.seismic.pipeline;

import java.awt.AWTEvent;

public class cgRasterizationEvent extends AWTEvent
{
  
  public final static int PLOT_TYPE_CHANGED = 100;
  public final static int COLOR_MAP_CHANGED = 101;
  public final static int CLIPPING_VALUE_CHANGED = 102;
  
  public cgRasterizationEvent(Object o, int ID)
  {
    super(o, ID);
  }
  
}
