package com.quavilio.jgeo.seismic.axes;

import com.quavilio.jgeo.seismic.pipeline.cgPipeline;

import java.util.NoSuchElementException;

/**
 * Trace tick generator for putting time major ticks at the proper view
 * regions of their associated trace.
 */
public class cgTimeSliceTraceTickGenerator extends cgTraceTickGenerator
{
  private double scale2;

  private double offset;

  private boolean useLeadingOffset = false;

  /**
   * Construct a cgTimeSliceTraceTickGenerator with the pipeline, key field, and
   * view step (page:view).
   */
  public cgTimeSliceTraceTickGenerator(cgPipeline spipe,
                                       int key,
                                       double step)
  {
    this(0, spipe, key, step);
  }

  /**
   * Construct a cgTimeSliceTraceTickGenerator with the pipeline, key field, and
   * view step (page:view).
   */
  public cgTimeSliceTraceTickGenerator(double offset,
                                       cgPipeline spipe,
                                       int key,
                                       double step)
  {
    super(offset, spipe, key, step);
    this.offset = offset;
    this.scale2 = 1;
  }

  /**
   * Construct a cgTimeSliceTraceTickGenerator with the pipeline, key field, and
   * view step (page:view).
   */
  public cgTimeSliceTraceTickGenerator(cgPipeline spipe,
                                       int key,
                                       double viewStep,
                                       double offset,
                                       double scale2)
  {
    super(1, spipe, key, viewStep);
    this.offset = offset;
    this.scale2 = scale2;
    useLeadingOffset = true;
  }

  //------------------------------------------------------------------ METHODS
  
  /**
   * Get the next tick value.
   */
  @Override
  public Object next()
  {
    if (hasNextTick(getCurrentTick()._virtualTraceId, getMaxModelValue()))
    {
      updateTicks();
      
      if (useLeadingOffset && getKeyField() == -1)
        return new Double((getCurrentTick()._value - 1.0) * scale2 + offset);
      else
        return new Double(getCurrentTick()._value * scale2 + offset);
    }
    else
      throw new NoSuchElementException();
  }  

  
} // end class
