/*
 * Maps a double location to an int by flooring, so 2.7 gives 2 and -0.5 gives -1.
 */
package com.quavilio.jgeo.seismic.pipeline.internal.renderer;

public class cgFloorLocationConverter implements cgLocationConverter
{
  @Override
  public int locDoubleToInt(double p0)
  {
    return (int)Math.floor(p0);
  }
}
