package com.quavilio.jgeo.seismic.axes;

/**
 * This iterator is used for iterating through a visible range of major and minor
 * ticks. The major ticks are described via the position and the value the AxisItem
 * will display. The minor ticks are only described via their position. The
 * iterator is used by the <code>AxisItem</code> to get the tick positions.
 * A tolerance parameter can be used to merge major
 * and minor ticks that are very close to each other.
 */
public class cgSampleMajorMinorTickGenerator extends cgAbstractSampleMajorMinorTickGenerator
{
  /**
   * Constructs a new <code>cgSampleMajorMinorTickGenerator</code>.
   * @param minorStep minor step size
   * @param majorStep major step size
   */
  public cgSampleMajorMinorTickGenerator(double minorStep,
                                       double majorStep)
  {
    super(minorStep, majorStep);
  }

  /**
   * Constructs a new <code>cgSampleMajorMinorTickGenerator</code>.
   * @param minorStep minor step size
   * @param majorStep major step size
   * @param tolerance minor and major ticks are merged if their difference is
   *                  no more than the tolerance value
   */
  public cgSampleMajorMinorTickGenerator(double minorStep,
                                       double majorStep,
                                       double tolerance)
  {
    super(minorStep, majorStep, tolerance);
  }

  /**
   * Constructs a new <code>cgSampleMajorMinorTickGenerator</code>.
   * @param anchor    tick position anchor
   * @param minorStep minor step size
   * @param majorStep major step size
   * @param tolerance minor and major ticks are merged if their difference is
   *                  no more than the tolerance value
   */
  public cgSampleMajorMinorTickGenerator(double anchor,
                                       double minorStep,
                                       double majorStep,
                                       double tolerance)
  {
    super(anchor, minorStep, majorStep, tolerance);
  }

  public cgSampleMajorMinorTickGenerator(double anchor,
                                double minorStep,
                                double majorStep,
                                double tolerance,
                                double valueAnchor,
                                double majorValueStep,
                                double minorValueStep)
  {
    super(anchor, minorStep, majorStep, tolerance, valueAnchor, majorValueStep, minorValueStep);
  }

  @Override
  protected double calculateModelTickOrigin(int factor, double power, int sign, double anchor, double step)
  {
    return cgSeismicTickGeneratorMethods.calculateSampleTickOrigin(factor, power, sign);
  }
}
