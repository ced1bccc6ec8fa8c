package com.quavilio.jcarnac2d.axes.renderers.internal.alignment;

import com.quavilio.jcarnac2d.axes.renderers.internal.cgAxisLabelParameters;
import com.quavilio.jcarnac2d.util.cgTransformation;

/**
 * An implementation of the alignment calculator used to calculate the 
 * alignment of a label for the East axis of the chart for a label representing
 * a tick of the chart locate in the quadrant 3 for the first tick position. 
 *
 * 
 */

class cgEastTickFirstQuad3Calculator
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
      // A negative vertical scale flips the axis, so past the edge this picks alignment 3 instead
      // of 4.
      if (transform.getScaleY () < 0)
      {
        return 3; 
      }
      else
      {
        return 4;
      }
    }
    else
    {
      // Within the edge the alignment is 9, whatever the sign of the scale.
      return 9;
    }
    
  }
  
}
