package com.quavilio.jgeo.seismic.axes;

/**
 * This component allows an <code>AxisItem</code> to object dynamically generate
 * the major ticks based upon some prescribed sample interval.
 */
public class cgSampleAdaptiveGridTickGenerator extends cgAbstractSampleAdaptiveTickGenerator
{
  private double gridInterval;

  /**
   * Constructs a new <code>SampleAdaptiveGridTickGenerator</code>.
   * @param sampleInterval a <code>sampleInterval</code> value
   * @param anchor         an <code>anchor</code> value
   * @param gridInterval   a <code>gridInterval</code> value
   */
  public cgSampleAdaptiveGridTickGenerator(int sampleInterval, double anchor, double gridInterval)
  {    
    super(sampleInterval, anchor);
    this.gridInterval = gridInterval;
  }  

  @Override
  protected double calculateModelTickOrigin(int factor, double power, int sign, double anchor, double step)
  {
    return cgSeismicTickGeneratorMethods.calculateSampleGridTickOrigin(anchor, gridInterval, step);
  }
}
