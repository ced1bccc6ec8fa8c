package com.quavilio.jcarnac2d.axes.renderers.internal.alignment;

import com.quavilio.jcarnac2d.axes.renderers.internal.cgAxisLabelParameters;
import com.quavilio.jcarnac2d.util.cgTransformation;

/**
 * An implementation of the alignment calculator used to calculate the 
 * alignment of a label for the East axis of the chart for a label representing
 * a tick of the chart locate in the quadrant 2 for the last tick position. 
 *
 * 
 */

class cgEastTickLastQuad2Calculator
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
      // Past the edge a negative vertical scale picks 2, otherwise 4; this is the reverse of the
      // first-tick quadrant 2 pair.
      if (transform.getScaleY () < 0)
      {
        return 2;
      }
      else
      {
        return 4;
      }
    }
    else
    {
      // Within the edge the alignment is 8, the same as for the first tick.
      return 8;
    }
    
  }
  
}
