package com.quavilio.jgeo.seismic.axes;

import com.quavilio.jgeo.seismic.pipeline.cgTraceProcessBase;
import com.quavilio.util.axes.TickGenerator;

import java.util.NoSuchElementException;

/**
 * This iterator is used for iterating through a visible range of major and minor
 * ticks. The major ticks are described via the position and the value the AxisItem
 * will display. The minor ticks are only described via their position. The
 * iterator is used by the <code>AxisItem</code> to get the tick positions.
 * A tolerance parameter can be used to merge major
 * and minor ticks that are very close to each other.
 */
public abstract class cgAbstractSampleMajorMinorTickGenerator
  implements TickGenerator
{
  private double dataStart;

  private double dataEnd;

  private double minorStep;

  private double majorStep;

  private double anchor;

  private double modelTickOrigin;

  private double tolerance;

  private double majorValueStep;

  private double minorValueStep;

  private double valueAnchor;

  private double valueTickOrigin;

  private double viewStart;

  private double viewEnd;

  private double tickPosition;

  private double tickStartPosition;

  private double tickEndPosition;

  private int tickGrade;

  private int tickIndex;

  private int nextMinorIndex;

  private int nextMajorIndex;

  private int minorFirstIndex;

  private int majorFirstIndex;

  private int minorLastIndex;

  private int majorLastIndex;

  private int minorDataFirstIndex;

  private int majorDataFirstIndex;

  private int minorDataLastIndex;

  private int majorDataLastIndex;

  private boolean nextIsMinor;

  /** Used to calculate log base 10 values. */
  private static final double ln10 = Math.log(10);

  private static final String errorMessage = decode(
    toXorChars(""));
  
  //------------------------------------------------------------------ METHODS

  /**
   * Constructs a new <code>cgAbstractSampleMajorMinorTickGenerator</code>.
   * @param minorStep minor step size
   * @param majorStep major step size
   */
  public cgAbstractSampleMajorMinorTickGenerator(double minorStep,
                                       double majorStep)
  {
    this(minorStep, majorStep, 0.0);
  }

  /**
   * Constructs a new <code>cgAbstractSampleMajorMinorTickGenerator</code>.
   * @param minorStep minor step size
   * @param majorStep major step size
   * @param tolerance minor and major ticks are merged if their difference is
   *                  no more than the tolerance value
   */
  public cgAbstractSampleMajorMinorTickGenerator(double minorStep,
                                       double majorStep,
                                       double tolerance)
  {
    this(0.0, minorStep, majorStep, tolerance);
  }

  /**
   * Constructs a new <code>cgAbstractSampleMajorMinorTickGenerator</code>.
   * @param anchor    tick position anchor
   * @param minorStep minor step size
   * @param majorStep major step size
   * @param tolerance minor and major ticks are merged if their difference is
   *                  no more than the tolerance value
   */
  public cgAbstractSampleMajorMinorTickGenerator(double anchor,
                                       double minorStep,
                                       double majorStep,
                                       double tolerance)
  {
    this(anchor, minorStep, majorStep, tolerance, anchor, minorStep, majorStep);
  }
  
  /**
   * Constructs a new <code>cgAbstractSampleMajorMinorTickGenerator</code>.
   * @param anchor     tick position anchor
   * @param minorStep  minor step size
   * @param majorStep  major step size
   * @param tolerance  minor and major ticks are merged if their difference is
   *                   no more than the tolerance value
   */
  public cgAbstractSampleMajorMinorTickGenerator(double anchor,
                                       double minorStep,
                                       double majorStep,
                                       double tolerance,
                                       double valueAnchor,
                                       double majorValueStep,
                                       double minorValueStep)
  {
    super();
    this.minorStep = minorStep;
    this.majorStep = majorStep;
    this.anchor = anchor;
    this.majorValueStep = majorValueStep;
    this.minorValueStep = minorValueStep; 
    this.valueAnchor = valueAnchor;
    
    double base_factor = Math.pow(10,Math.floor(Math.log(Math.abs(this.valueAnchor))/ln10));
    int sign = this.anchor < 0.0 ? -1 : 1;

    setValueTickOrigin(calculateModelTickOrigin(roundRatio(this.valueAnchor, this.minorValueStep, base_factor),
                                                base_factor, sign, this.valueAnchor, this.minorValueStep));
    
    
    this.tolerance = tolerance;
    if (this.tolerance >= this.majorStep)
      throw new IllegalArgumentException(errorMessage);
  }

  /**
   * Resets the generator for the given data and view range.
   */
  public void reset(double dataStart, double dataEnd,
                    double viewStart, double viewEnd,
                    double pixelSize)
  {
    final int _flag = cgTraceTickGenerator.flag;

    this.dataStart = dataStart;
    this.dataEnd = dataEnd;
    this.viewStart = viewStart;
    this.viewEnd = viewEnd;
    
    double base_factor = Math.pow(10,Math.floor(Math.log(this.minorValueStep)/ln10));
    
    if (this.minorValueStep/base_factor < 1.0)
      base_factor /= 10;

    int sign = this.anchor < 0.0 ? -1 : 1;
    
    setModelTickOrigin(calculateModelTickOrigin(roundRatio(this.anchor, this.minorValueStep, base_factor),
                                                base_factor, sign, this.anchor, this.minorValueStep));
    
    minorDataFirstIndex = (int) Math.ceil((this.dataStart - getModelTickOrigin()) / minorStep);
    majorDataFirstIndex = (int) Math.ceil((this.dataStart - getModelTickOrigin()) / majorStep);
    minorDataLastIndex = (int) Math.floor((this.dataEnd - getModelTickOrigin()) / minorStep);
    majorDataLastIndex = (int) Math.floor((this.dataEnd - getModelTickOrigin()) / majorStep);

    minorFirstIndex = (int) Math.floor((this.viewStart - getModelTickOrigin()) / minorStep);
    majorFirstIndex = (int) Math.floor((this.viewStart - getModelTickOrigin()) / majorStep);
    minorLastIndex = (int) Math.ceil((this.viewEnd - getModelTickOrigin()) / minorStep);
    majorLastIndex = (int) Math.ceil((this.viewEnd - getModelTickOrigin()) / majorStep);

    if (minorFirstIndex < minorDataFirstIndex)
      minorFirstIndex = minorDataFirstIndex;
    if (majorFirstIndex < majorDataFirstIndex)
      majorFirstIndex = majorDataFirstIndex;
    if (minorLastIndex > minorDataLastIndex)
       minorLastIndex = minorDataLastIndex;
    if (majorLastIndex > majorDataLastIndex)
       majorLastIndex = majorDataLastIndex;

    nextMinorIndex = minorFirstIndex;
    nextMajorIndex = majorFirstIndex;

    tickStartPosition =
      Math.min(getModelTickOrigin() + minorDataFirstIndex * minorStep,
               getModelTickOrigin() + majorDataFirstIndex * majorStep);
    tickEndPosition =
      Math.max(getModelTickOrigin() + minorDataLastIndex * minorStep,
               getModelTickOrigin() + majorDataLastIndex * majorStep);

    if(_flag != 0)
    {
      final int count = cgTraceProcessBase.sharedFlag;
      cgTraceProcessBase.sharedFlag = count + 1;
    }
  }

  public boolean hasNext()
  {
    return (nextMinorIndex <= minorLastIndex) || (nextMajorIndex <= majorLastIndex);
  }

  public Object next()
  {
    if(hasNext())
    {
      double minorPos = getModelTickOrigin() + nextMinorIndex * minorStep;
      double majorPos = getModelTickOrigin() + nextMajorIndex * majorStep;

      if (Math.abs(minorPos - majorPos) <= tolerance)
      {
        nextIsMinor = true;
        nextMajorIndex++;

        if(cgTraceTickGenerator.flag != 0)
          nextIsMinor = minorPos <= majorPos;
      }
      else
      {
        nextIsMinor = minorPos <= majorPos;
      }
      if (nextIsMinor)
      {
        tickGrade = 1;
        tickPosition = minorPos;
        // Note: Increment *after* assigning tickIndex.
        tickIndex = nextMinorIndex++;
        return new Double(getValueTickOrigin() + tickIndex * majorValueStep);
      }
      else
      {
        tickGrade = -1;
        tickPosition = majorPos;
        // Note: Increment *after* assigning tickIndex.
        tickIndex = nextMajorIndex++;
        return new Double(getValueTickOrigin() + tickIndex * minorValueStep);
      }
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
    if (tickPosition == tickStartPosition)
      return 1;
    else if (tickPosition == tickEndPosition)
      return 3;
    else
      return 2;
  }

  /**
   * Returns the grade of the current tick: 1 for minor, -1 for major.
   */
  public int getTickGrade()
  {
    return tickGrade;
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
   * Gets the value tick origin from which the tick values are calculated.
   */
  protected double getValueTickOrigin()
  {
    return valueTickOrigin;
  }

  /**
   * Arrive at a model tick origin. Subclasses must override this method to define
   * how origin is created.
   */
  protected abstract double calculateModelTickOrigin(int factor, double power, int sign, double anchor, double step);

  /**
   * Sets the value tick origin from which the tick values are calculated.
   */
  protected void setValueTickOrigin(double value)
  {
    valueTickOrigin = value;
  } 

  private int roundRatio(double anchor, double value, double power) 
  {
    int factor = (int)Math.round(value/power);
    return factor;
  }   
  
  //---------------------------------------------------------------------------
  // Decode the string constants
  //---------------------------------------------------------------------------
  private static char[] toXorChars(String s)
  {
    char[] theChars = s.toCharArray();

    if(theChars.length == 1) theChars[0] ^= 'a';

    return theChars;
  }

  private static String decode(char[] s)
  {
    char[] decodedChars = s;
    for(int i = 0, length = s.length; i < length; ++i)
    {
      int key = 97;
      switch(i % 5)
      {
        case 0: key =  84; break;
        case 1: key =  78; break;
        case 2: key =  49; break;
        case 3: key =  14; break;
        case 4: key =  97; break;
      }
      decodedChars[i] = (char)(s[i] ^ key);
    }
    return new String(decodedChars).intern();
  }
}
