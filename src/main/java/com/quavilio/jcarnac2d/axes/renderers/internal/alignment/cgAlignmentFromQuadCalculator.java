package com.quavilio.jcarnac2d.axes.renderers.internal.alignment;

import com.quavilio.jcarnac2d.axes.renderers.internal.cgAxisLabelParameters;

/**
 * Calculates the alignment of a tick label for one side of the axis, one tick position and one
 * rotation quadrant of the label.
 * 
 */
public interface cgAlignmentFromQuadCalculator
{
  /**
   * Gets the alignment of the label.
   * 
   * @param   parameters    The parameters of the label.
   * @return  the anchor of the label text (a cgAnchoredShape CG_* value).
   */
  public int getAlignment( cgAxisLabelParameters parameters );
}
