package com.quavilio.jcarnac2d.axes.renderers.internal;

import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.model.shapes.cgText;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;

/**
 * This cgAxisLabelGenerator generates a text string to be used for the west
 * axis when the axis is fixed.
 * 
 */
public class cgWestFixedLabelGenerator
  extends cgAbstractLabelGenerator
{
  /**
   * Generates a text label to be used for the west axis with fixed tick
   * labels.
   * <p>
   * Adds the given gap size to the position of the label to shift it further
   * away of the axis.
   * <p>
   * The tick size and gap size are divided by the horizontal scale of the
   * axis transformation.
   * <p>
   * {@inheritDoc}
   */
  @Override
  public cgShape generateAxisLabel( cgAxisLabelParameters parameters )
  {
    // parameters...
    int align = computeAlignment( parameters );
    // Only the horizontal scale is used. Dividing by it keeps the tick-plus-gap offset constant on
    // screen as the scale changes; a zero scale makes x infinite.
    cgTransformation transform = parameters.getAxisTransformation();
    cgRect rect = parameters.getBoundingBox();

    String label = parameters.getLabelString();
    double pos = parameters.getLabelPosition();
    float angle = parameters.getLabelAngle();
    double textHeight = parameters.getLabelSize();
    double gapSize = parameters.getGapSize();
    // The label x is measured back from the right edge. Right 100, tick 10, gap 5 and scale 2 give
    // 100 - 15 / 2 = 92.5.
    double spacing = parameters.getTickSize();
    
    // set the label position
    double x = rect.getRight() - (spacing + gapSize)/transform.getScaleX();

    // return the axis label
    return new cgText( x,pos,0d,textHeight,angle,align,label,
                       false,true );
  }
}
