package com.quavilio.jcarnac2d.axes.renderers.internal.alignment;

import com.quavilio.jcarnac2d.axes.renderers.internal.cgAxisLabelParameters;
import com.quavilio.jcarnac2d.util.cgTransformation;

/**
 * An implementation of the alignment calculator used to calculate the 
 * alignment of a label for the East axis of the chart for a label representing
 * a tick of the chart locate in the quadrant 1 for the last tick position. 
 *
 * 
 */
class cgEastTickLastQuad1Calculator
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
      // Past the edge a negative vertical scale picks 1, otherwise 2; this is the reverse of the
      // first-tick quadrant 1 pair.
      if (transform.getScaleY () < 0)
      {
        return 1;
      }
      else
      {
        return 2;
      }
    }
    else
    {
      // Within the edge the alignment is 7, the same as for the first tick.
      return 7;
    }
    
  }
  
  

}
