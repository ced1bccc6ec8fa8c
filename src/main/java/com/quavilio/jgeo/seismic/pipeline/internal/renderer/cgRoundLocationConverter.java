/*
 * Maps a double location to an int by rounding halves up, so 2.5 gives 3 and -2.5 gives -2.
 */
package com.quavilio.jgeo.seismic.pipeline.internal.renderer;

public class cgRoundLocationConverter implements cgLocationConverter
{
  @Override
  public int locDoubleToInt(double p0)
  {
    return (int)Math.round(p0);
  }

    public static boolean roundingEnabled = false;
}
