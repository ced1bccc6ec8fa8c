package com.quavilio.jcarnac2d.axes.renderers.internal.alignment;

import com.quavilio.jcarnac2d.axes.renderers.internal.cgAxisLabelParameters;

/**
 * The abstract implementation of an alignment calculator from a quad separated
 * tick line.
 * 
 */
public abstract class cgAbstractAlignmentFromQuadCalculator
  implements cgAlignmentFromQuadCalculator
{
  /**
   * Identifies whether the label is past the edge of the axis.
   */
  public static boolean pastEdge;
  
  /**
   * {@inheritDoc}
   */
  public abstract int getAlignment( cgAxisLabelParameters parameters );
  
  /**
   * Identifies whether the specified axis label parameters represent a label
   * which is passed the edge of the axis.
   * 
   * @param   parameters    The parameters of the label that will be checked
   *                        against the edge of the axis.
   * @return  always false.
   */
  boolean isPastEdge( cgAxisLabelParameters parameters )
  {
    // The check is a constant. Callers that do not override it always receive false and so always
    // return their not-past-edge alignment.
    return false;
  }
}
