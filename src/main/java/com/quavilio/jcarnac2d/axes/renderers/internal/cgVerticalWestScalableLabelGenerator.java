package com.quavilio.jcarnac2d.axes.renderers.internal;

import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.model.shapes.cgText;
import com.quavilio.jcarnac2d.util.cgRect;

/**
 * This cgAxisLabelGenerator generates a text string to be used for the west,
 * vertical oriented axis when the axis is scalable.
 * 
 */
public class cgVerticalWestScalableLabelGenerator
  extends cgAbstractLabelGenerator
{
  /**
   * Generates a text label to be used for the west, vertical oriented axis
   * when the axis is scalable.
   * <p>
   * The label is placed left of the horizontal center of the bounding box,
   * shifted by half the tick size plus the gap size.
   * <p>
   * {@inheritDoc}
   */
  @Override
  public cgShape generateAxisLabel( cgAxisLabelParameters parameters )
  {
    // parameters...
    int align = computeAlignment( parameters );
    parameters.getAxisTransformation();
    cgRect rect = parameters.getBoundingBox();

    String label = parameters.getLabelString();
    double pos = parameters.getLabelPosition();
    float angle = parameters.getLabelAngle();
    double textHeight = parameters.getLabelSize();
    double gapSize = parameters.getGapSize();
    double spacing = parameters.getTickSize();
    
    // Unlike the fixed generator, tick and gap are used unscaled, in axis units, and measured from
    // the box centre. Left 0, right 100, tick 10 and gap 5 give x = 50 - (5 + 5) = 40.
    double x = (rect.getLeft() + rect.getRight())/2 - (spacing/2 + gapSize);

    // return the axis label
    return new cgText( x,pos,0d,textHeight,angle,align,label,false,false );
  }
}
