package com.quavilio.jgeo.seismic.axes;

/**
 * This iterator is used for iterating through a visible range of major and minor
 * ticks. The major ticks are described via the position and the value the AxisItem
 * will display. The minor ticks are only described via their position. The
 * iterator is used by the <code>AxisItem</code> to get the tick positions.
 * A tolerance parameter can be used to merge major
 * and minor ticks that are very close to each other.
 */
public class cgSampleMajorMinorGridTickGenerator extends cgAbstractSampleMajorMinorTickGenerator
{
  private double gridSpacing;

  public cgSampleMajorMinorGridTickGenerator(double minorStep, double majorStep, double gridSpacing)
  {
    super(minorStep, majorStep);
    this.gridSpacing = gridSpacing;
  }

  /**
   * Constructs a new <code>SampleMajorMinorGridTickGenerator</code>.
   * @param minorStep minor step size
   * @param majorStep major step size
   * @param gridSpacing grid spacing
   * @param tolerance minor and major ticks are merged if their difference is
   *                  no more than the tolerance value
   */
  public cgSampleMajorMinorGridTickGenerator(double minorStep,
                                   double majorStep,
                                   double gridSpacing,
                                   double tolerance)
  {
    super(minorStep, majorStep, tolerance);
    this.gridSpacing = gridSpacing;
  }
  /**
   * Constructs a new <code>SampleMajorMinorGridTickGenerator</code>.
   * @param anchor anchor value
   * @param minorStep minor step size
   * @param majorStep major step size
   * @param gridSpacing grid spacing
   * @param tolerance minor and major ticks are merged if their difference is
   *                  no more than the tolerance value
   */
  public cgSampleMajorMinorGridTickGenerator(double anchor,
                                   double minorStep,
                                   double majorStep,
                                   double gridSpacing,
                                   double tolerance)
  {
    super(anchor, minorStep, majorStep, tolerance);
    this.gridSpacing = gridSpacing;
  }

  /**
   * Constructs a new <code>SampleMajorMinorGridTickGenerator</code>.
   * @param anchor anchor value
   * @param minorStep minor step size
   * @param majorStep major step size
   * @param gridSpacing grid spacing
   * @param tolerance minor and major ticks are merged if their difference is
   *                  no more than the tolerance value
   */
  public cgSampleMajorMinorGridTickGenerator(double anchor,
                                   double minorStep,
                                   double majorStep,
                                   double gridSpacing,
                                   double tolerance,
                                   double valueAnchor,
                                   double majorValueStep,
                                   double minorValueStep)
  {
    super(anchor, minorStep, majorStep, tolerance, valueAnchor, majorValueStep, minorValueStep);
    this.gridSpacing = gridSpacing;
  }

  @Override
  protected double calculateModelTickOrigin(int factor, double power, int sign, double anchor, double step)
  {
    return cgSeismicTickGeneratorMethods.calculateSampleGridTickOrigin(anchor, gridSpacing, step);
  }

}
