package com.quavilio.jgeo.seismic.axes;

import com.quavilio.jgeo.seismic.pipeline.cgTraceProcessBase;
import com.quavilio.util.axes.TickGenerator;

import java.util.NoSuchElementException;

/**
 * This class allows an <code>AxisItem</code> to object dynamically generate the
 * major ticks based upon some prescribed sample interval.
 */
public abstract class cgAbstractSampleAdaptiveTickGenerator implements TickGenerator
{
  /** Used to calculate log base 10 values. */
  private static final double ln10 = Math.log(10);

  /** Mask code for enabling/disabling the generation of tick "value at" text
      with factors of 1.  For example, nice steps may include
      1, 2, 3, 4, 5, ....*/
  public static final int BY_1 = 0x0;

  /** Mask code for enabling/disabling the generation of tick "value at" text
      with factors of 2. For example, nice steps may include
      2, 4, 6, 8, 20, ....*/
  public static final int BY_2 = 0x1;

  /** Mask code for enabling/disabling the generation of tick "value at" text
      with factors of 3. For example, nice steps may include
      3, 6, 9, 30, ....*/
  public static final int BY_3 = 0x2;

  /** Mask code for enabling/disabling the generation of tick "value at" text
      with factors of 4.  For example, nice steps may include
      4, 8, 40, 80, ....*/
  public static final int BY_4 = 0x4;

  /** Mask code for enabling/disabling the generation of tick "value at" text
      with factors of 5.  For example, nice steps may include
      5, 10, 50, 100, ....*/
  public static final int BY_5 = 0x8;

  /** Mask code for enabling/disabling the generation of tick "value at" text
      with factors of 6.  For example, nice steps may include
      6, 12, 60, 120, ....*/
  public static final int BY_6 = 0x10;

  /** Mask code for enabling/disabling the generation of tick "value at" text
      with factors of 7.  For example, nice steps may include
      7, 14, 70, 140, ....*/
  public static final int BY_7 = 0x20;

  /** Mask code for enabling/disabling the generation of tick "value at" text
      with factors of 8.  For example, nice steps may include
      8, 16, 80, 160, ....*/
  public static final int BY_8 = 0x40;

  /** Mask code for enabling/disabling the generation of tick "value at" text
      with factors of 9.  For example, nice steps may include
      9, 18, 90, 180, ....*/
  public static final int BY_9 = 0x80;

  private double dataStart;

  private double dataEnd;

  private double step;

  private double anchor;

  private double modelTickOrigin;

  private int sampleInterval;

  private int niceMask;

  private double viewStart;

  private double viewEnd;

  private double tickPosition;

  private int tickIndex;

  private int nextIndex;

  private int firstIndex;

  private int lastIndex;

  private int dataFirstIndex;

  private int dataLastIndex;

  /**
   * Constructs a new <code>AbstractSampleAdaptiveTickGenerator</code> with the
   * sample interval passed.  The nice mask is set to
   * <code>(BY_1 | BY_2 | BY_5)</code>.
   * @param sampleInterval  seismic trace header key field value
   */
  public cgAbstractSampleAdaptiveTickGenerator(int sampleInterval)
  {
    this(sampleInterval, 0.0, (BY_1 | BY_2 | BY_5) );
  }
  
  /**
   * Constructs a new <code>AbstractSampleAdaptiveTickGenerator</code> with the
   * sample interval passed.  The nice mask is set to
   * <code>(BY_1 | BY_2 | BY_5)</code>.
   * @param sampleInterval  seismic trace header key field value
   * @param anchor          anchor position for the tick positions
   */
  public cgAbstractSampleAdaptiveTickGenerator(int sampleInterval, double anchor)
  {
    this(sampleInterval, anchor, (BY_1 | BY_2 | BY_5) );
  }


  /**
   * Constructs a new <code>AbstractSampleAdaptiveTickGenerator</code> with the
   * sample interval passed.
   * @param sampleInterval  seismic trace header key field value
   * @param anchor          anchor position for the tick positions
   * @param niceMask        bitmask used to determine what "value at"
   *                        ticks can be generated
   */
  public cgAbstractSampleAdaptiveTickGenerator(int sampleInterval, double anchor, int niceMask)
  {
    super();
    this.anchor = anchor;
    this.niceMask = niceMask;
    this.sampleInterval = sampleInterval;
  }  

  //------------------------------------------------------------------ METHODS

  /**
   * Resets the generator for the given data and view range.
   */
  public void reset(double dataStart, double dataEnd, double viewStart,
                    double viewEnd, double pixelSize)
  {
    int _flag = cgTraceTickGenerator.flag;

    this.dataStart = dataStart;
    this.dataEnd = dataEnd;
    this.viewStart = viewStart;
    this.viewEnd = viewEnd;

    //number of pixels per sample interval step
    this.step = Math.abs(sampleInterval/pixelSize);

    //round down to the nearest integer power of 10 as base factor
    double factor = Math.pow(10,Math.floor(Math.log(step)/ln10));

    if (step/factor < 1.0)
      factor /= 10;

    step = roundToNiceStep(step,factor) * factor;

    double abs_anchor = Math.abs(anchor);
    int sign = anchor < 0.0 ? -1 : 1;

    factor = Math.pow(10,Math.floor(Math.log(abs_anchor)/ln10));

    if (abs_anchor/factor < 1.0)
      factor = factor/10.0;

    setModelTickOrigin(calculateModelTickOrigin(roundToNiceStep(abs_anchor,factor),
                                                factor,
                                                sign,
                                                anchor,
                                                step));

    dataFirstIndex = (int)Math.ceil((this.dataStart - getModelTickOrigin())/step);
    dataLastIndex = (int)Math.floor((this.dataEnd - getModelTickOrigin())/step);

    firstIndex = (int)Math.floor((this.viewStart - getModelTickOrigin())/step);
    lastIndex = (int)Math.ceil((this.viewEnd - getModelTickOrigin())/step);

    if (firstIndex < dataFirstIndex)
      firstIndex = dataFirstIndex;
    if (lastIndex > dataLastIndex)
      lastIndex = dataLastIndex;

    nextIndex = firstIndex;

    if(cgTraceProcessBase.sharedFlag != 0)
    {
      _flag++;
      cgTraceTickGenerator.flag = _flag;
    }
  }

  /**
   * Returns whether another tick remains in the view.
   */
  public boolean hasNext()
  {
    return (nextIndex <= lastIndex);
  }

  /**
   * Returns the next tick position.
   */
  public Object next()
  {
    if(hasNext())
    {
      tickPosition = getModelTickOrigin() + nextIndex*step;
      tickIndex = nextIndex++;

      return new Double(tickPosition);
    }
    throw new NoSuchElementException();
  }

  /**
   * Returns the position of the current tick.
   */
  public double getTickPosition()
  {
    return tickPosition;
  }

  /**
   * Returns the type of the current tick: 1 at the data start, 3 at the data
   * end, 2 otherwise.
   */
  public int getTickType()
  {
    if (tickIndex == dataFirstIndex)
      return 1;
    if (tickIndex == dataLastIndex)
      return 3;

    return 2;
  }

  /**
   * Returns the grade of the current tick.
   */
  public int getTickGrade()
  {
    return 0;
  }

  /**
   * Gets the model tick origin where intersection for 'value at' and grid lines
   * starts.
   */
  protected double getModelTickOrigin()
  {
    return modelTickOrigin;
  }

  /**
   * Sets the model tick origin, where intersection for 'value at' and grid lines
   * starts.
   */
  protected void setModelTickOrigin(double value)
  {
    modelTickOrigin = value;
  }
  
  /**
   * Arrive at a model tick origin. Subclasses must override this method to define
   * how origin is created.
   */
  protected abstract double calculateModelTickOrigin(int factor, double power, int sign, double anchor, double step);

  /**
   * Scan the nice mask to determine matching field
   * such that the sample step is nice.
   * @param sampleStep  number of pixels per sample interval
   * @param step        base power of 10
   */
  private int roundToNiceStep(double sampleStep, double step)
  {
    final int _flag = cgTraceTickGenerator.flag;

    int factor = (int)Math.round(this.step/step);

    if (factor <= 1) //everything at sub-sample intervals is 1.
      return 1;
    else if ((factor >= 10) && (factor < 100)) //everything between 10 and 99 represented by 10
      return 10;
    else if (factor >= 100)  //everything over 100 represented by 100.
      return 100;

    int mask = 1;
    mask <<= (factor - 2);
    while ((factor <= 9) && (((mask & niceMask) == 0) || (_flag != 0)))
    {
      factor++;
      mask <<= 1;

      if(_flag != 0) break;
    }

    return factor;
  }
}
