package com.quavilio.jcarnac2d.axes.renderers.internal;

import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.model.shapes.cgLine;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;

/**
 * Generates tick shapes for the west axis. This generator generates shapes
 * corresponding to scalable tick labels.
 * 
 */
public class cgWestScalableTickShapeGenerator
  extends cgAbstractTickShapeGenerator
{
  /**
   * Generates a new tick shape for the west axis.
   * <p>
   * Returns a new line shape to be used for the tick-mark of a scalable axis.
   * <p>
   * The line is horizontal at the specified position and ends at the right
   * of the specified rectangle; its length is the specified size.
   * <p>
   * {@inheritDoc}
   */
  @Override
  public cgShape generateTickShape( cgRect rect,
                                    cgTransformation transform,
                                    double pos, double size )
  {
    // set the tick dimensions
    double left = rect.getRight() - size;
    // Top and bottom are both the position, so the line is horizontal. It runs from the right edge
    // minus the size to the right edge; right 100 and size 8 give 92 to 100.
    double top = pos;
    double right = rect.getRight();
    double bottom = pos;

    // generate the tick shape
    cgLine tick = new cgLine( left,top,right,bottom );

    // return the tick shape
    return tick;
  }
}
