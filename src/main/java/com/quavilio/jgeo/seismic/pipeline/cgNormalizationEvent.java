/*
 * AWT event whose source is the changed normalization and whose ID names one of three kinds of
 * normalization change.
 */
package com.quavilio.jgeo.seismic.pipeline;

public class cgNormalizationEvent extends java.awt.AWTEvent
{

  public final static int SCALE_CHANGED = 100;
  public final static int NORMALIZATION_MODE_CHANGED = 101;
  public final static int NORMALIZATION_LIMITS_CHANGED = 102;

  public cgNormalizationEvent(Object o, int ID)
  {
    super( o, ID);
  }

}
