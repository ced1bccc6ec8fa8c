package com.quavilio.jcarnac2d.axes.renderers.internal;

import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.model.shapes.cgText;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;

/**
 * This cgAxisLabelGenerator generates a text label to be used for the west,
 * vertical oriented axis with fixed tick labels.
 * 
 */
public class cgVerticalWestFixedLabelGenerator
  extends cgAbstractLabelGenerator
{
  /**
   * Generates a text label to be used for the west, vertical oriented axis
   * with fixed tick labels.
   * <p>
   * The label is placed left of the horizontal center of the bounding box,
   * shifted by half the tick size plus the gap size. Both sizes are divided
   * by the horizontal scale of the axis transformation.
   * <p>
   * {@inheritDoc}
   */
  @Override
  public cgShape generateAxisLabel( cgAxisLabelParameters parameters )
  {
    // parameters...
    int align = computeAlignment( parameters );
    // The transformation is needed only for its horizontal scale, which converts the tick and gap
    // sizes into axis units.
    cgTransformation transform = parameters.getAxisTransformation();
    cgRect rect = parameters.getBoundingBox();

    String label = parameters.getLabelString();
    double pos = parameters.getLabelPosition();
    float angle = parameters.getLabelAngle();
    double textHeight = parameters.getLabelSize();
    double gapSize = parameters.getGapSize();
    double spacing = parameters.getTickSize();

    // Dividing by the scale keeps the offset the same size on screen as the scale changes. For
    // example, left 0, right 100, tick 10, gap 5 and scale 2 give x = 50 - (5 + 5) / 2 = 45. A
    // zero scale makes x infinite.
    double x = (rect.getLeft() + rect.getRight())/2 -
                ((spacing/2) + gapSize)/transform.getScaleX();

    // return the axis label
    return new cgText( x,pos,0d,textHeight,angle,align,label,
                       false,true );
  }

}
