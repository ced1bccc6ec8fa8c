package com.quavilio.jcarnac2d.axes.renderers.internal;

import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.model.shapes.cgText;
import com.quavilio.jcarnac2d.util.cgRect;

/**
 * This cgAxisLabelGenerator generates a text string to be used for the west
 * axis when the axis is scalable.
 * 
 */
public class cgWestScalableLabelGenerator
  extends cgAbstractLabelGenerator
{
  /**
   * Generates a text label to be used for the west axis.
   * <p>
   * Adds the given gap size to the position of the label to shift it further
   * away of the axis.
   * <p>
   * {@inheritDoc}
   */
  @Override
  public cgShape generateAxisLabel( cgAxisLabelParameters parameters )
  {

	// parameters
	int align = computeAlignment( parameters );
    parameters.getAxisTransformation();
    cgRect rect = parameters.getBoundingBox();

    String label = parameters.getLabelString();
    double pos = parameters.getLabelPosition();
    float angle = parameters.getLabelAngle();
    double textHeight = parameters.getLabelSize();
    double gapSize = parameters.getGapSize();
    // The full tick size and the gap are subtracted from the right edge in axis units. Right 100,
    // tick 10 and gap 5 give x = 85, which is 5 beyond the tick's far end at 90.
    double spacing = parameters.getTickSize();
    
    // set the label position
    double x = rect.getRight() - (spacing + gapSize);

    // return the axis label
    return new cgText( x,pos,0d,textHeight,angle,align,label,false,false );
  }
}
