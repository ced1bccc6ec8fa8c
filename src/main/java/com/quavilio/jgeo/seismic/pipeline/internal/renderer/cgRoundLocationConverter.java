package com.quavilio.jgeo.seismic.pipeline.internal.renderer;

public class cgRoundLocationConverter implements cgLocationConverter
{
  @Override
  public int locDoubleToInt(double p0)
  {
    int res = (int)Math.round(p0);
    return res;
  }

    public static boolean roundingEnabled = false;
}
