package com.quavilio.jgeo.seismic.axes;

/**
 * Utility methods used across seismic tick generators.
 */
public class cgSeismicTickGeneratorMethods
{
  /**
   * Calculates absolute origin for calculating the 'value at' and grid tick
   * starts values.
   */
  public static double calculateSampleTickOrigin(int factor, double power, int sign)
  {
    return -1 * (factor * power * sign);
  }

  /**
   * Calculates absolute origin for calculating the 'value at' and grid tick
   * starts values.
   */
  public static double calculateSampleTickOrigin(int factor, double power, int sign, double step)
  {
    double origin = -1 * (factor * power * sign);
    return origin - (origin % step);
  }

  /**
   * Calculates absolute origin for calculating the 'value at' and grid tick
   * starts values.
   */  
  public static double calculateSampleGridTickOrigin(double anchor, double gridInterval, double step)
  {
    final double origin;
    origin = step - ((gridInterval + anchor) % step);
    return origin;
  }

}
