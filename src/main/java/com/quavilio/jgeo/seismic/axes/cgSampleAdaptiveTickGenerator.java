package com.quavilio.jgeo.seismic.axes;

/**
 * This component allows an <code>AxisItem</code> to object dynamically generate
 * the major ticks based upon some prescribed sample interval.
 */
public class cgSampleAdaptiveTickGenerator
  extends cgAbstractSampleAdaptiveTickGenerator
{
  /**
   * Constructs a new <code>SampleAdaptiveTickGenerator</code> with the
   * sample interval passed.  The nice mask is set to
   * <code>(BY_1 | BY_2 | BY_5)</code>.
   * @param sampleInterval  seismic trace header key field value
   */
  public cgSampleAdaptiveTickGenerator(int sampleInterval)
  {
    super(sampleInterval);
  }

  /**
   * Constructs a new <code>SampleAdaptiveTickGenerator</code> with the
   * sample interval passed.  The nice mask is set to
   * <code>(BY_1 | BY_2 | BY_5)</code>.
   * @param sampleInterval  seismic trace header key field value
   * @param anchor          anchor position for the tick positions
   */
  public cgSampleAdaptiveTickGenerator(int sampleInterval, double anchor)
  {
    super(sampleInterval, anchor);
  }

  /**
   * Constructs a new <code>SampleAdaptiveTickGenerator</code> with the
   * sample interval passed.
   * @param sampleInterval  seismic trace header key field value
   * @param anchor          anchor position for the tick positions
   * @param niceMask        bitmask used to determine what "value at"
   *                        ticks can be generated
   */
  public cgSampleAdaptiveTickGenerator(int sampleInterval, double anchor, int niceMask)
  {
    super(sampleInterval, anchor, niceMask);
  }

  /**
   * Gets the origin where intersection for 'value at' ticks and grid lines
   * starts.
   */
  @Override
  protected double calculateModelTickOrigin(int factor, double power, int sign, double anchor, double step)
  {
    return cgSeismicTickGeneratorMethods.calculateSampleTickOrigin(factor, power, sign, step);
  }
}
