/*
 * Hands out a location converter for a transformation and reuses one lazily created instance of
 * each converter kind. getLocationConverter picks the kind and delegates to a synchronized getter,
 * which builds its converter on the first call and returns the same object afterwards.
 */
package com.quavilio.jgeo.seismic.pipeline.internal.renderer;

import com.quavilio.jcarnac2d.util.cgTransformation;
import com.quavilio.jgeo.seismic.view.cgSeismicTransformation;

public class cgLocationConverterFactory
{
  /**
   * Stays null until the first flooring request and is then shared by all callers.
   */
  private static cgFloorLocationConverter floorLocationConverter = null;
  private static cgRoundLocationConverter roundLocationConverter = null;

  public static cgLocationConverter getLocationConverter(cgTransformation transform)
  {
    cgLocationConverter locationConverter = null;
    // Only a seismic transformation with trace scale round-off uses flooring
    if (transform != null && transform instanceof cgSeismicTransformation &&
        ((cgSeismicTransformation)transform).getTraceScaleRoundOff())
      locationConverter = getFloorLocationConverter();
    else
      locationConverter = getRoundLocationConverter();
    // Null and non-seismic transformations fall to the rounding branch, so a converter is always
    // returned.
    return locationConverter;
  }

  private static synchronized cgFloorLocationConverter getFloorLocationConverter()
  {
    if (floorLocationConverter == null)
      floorLocationConverter = new cgFloorLocationConverter();
    return floorLocationConverter;
  }

  private static synchronized cgRoundLocationConverter getRoundLocationConverter()
  {
    if (roundLocationConverter == null)
      roundLocationConverter = new cgRoundLocationConverter();
    return roundLocationConverter;
  }

}
