package com.quavilio.jcarnac2d.axes.renderers.internal.alignment;

import com.quavilio.jcarnac2d.axes.renderers.internal.cgAxisLabelParameters;

/**
 * Checks whether the label of a first or last tick extends past the edge of the axis.
 * 
 */
public interface cgLabelExtendsPastEdge
{
  /**
   * Checks the label against the edge of the axis.
   * 
   * @param   params    The parameters of the label.
   * @return  whether the label extends past the edge.
   */
  public boolean labelPastEdge( cgAxisLabelParameters params );
}
