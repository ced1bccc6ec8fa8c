package com.quavilio.jgeo.seismic.pipeline.internal.renderer;

/**
 * Converts a trace location in pixels to a pixel index.
 */
public interface cgLocationConverter
{
  int locDoubleToInt(double location);
}
