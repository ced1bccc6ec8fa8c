package com.quavilio.jcarnac2d.axes.renderers.internal.alignment;

import com.quavilio.jcarnac2d.axes.renderers.internal.cgAxisLabelParameters;
import com.quavilio.jcarnac2d.util.cgTransformation;

/**
 * An implementation of the alignment calculator used to calculate the 
 * alignment of a label for the East axis of the chart for a label representing
 * a tick of the chart locate in the quadrant 1 for the first tick position. 
 *
 * 
 */
class cgEastTickFirstQuad1Calculator
  extends cgAbstractAlignmentFromQuadCalculator
{
  /**
   * {@inheritDoc}
   */
  @Override
  public int getAlignment( cgAxisLabelParameters parameters )
  {
    cgTransformation transform = parameters.getAxisTransformation();
    
    if (isPastEdge( parameters ) )
    {
      // A negative vertical scale flips the axis, so past the edge this picks alignment 2 instead
      // of 1.
      if (transform.getScaleY () < 0)
      {
        return 2;
      }
      else
      {
        return 1;
      }
    }
    else
    {
      // Within the edge the alignment is 7, whatever the sign of the scale.
      return 7;
    }
    
  }
  
  

}
