package com.quavilio.jcarnac2d.axes.renderers.internal;

import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.model.shapes.cgLine;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;

/**
 * Generates the base line of the west axis.
 * 
 */
public class cgWestBaseLineGenerator
  implements cgBaseLineGenerator
{
  /**
   * Returns a new line shape located at the right edge of the specified
   * rectangle.
   * <p>
   * The line runs from the bottom right corner to the top right corner of
   * the rectangle.
   * <p>
   * {@inheritDoc}
   */
  public cgShape generateBaseLine( cgRect rect, cgTransformation transform )
  {
    // create the base line shape
    cgLine baseLine = new cgLine();

    // note: from bottom right to top right
    baseLine.setLine( rect.getRight(),rect.getBottom(),
                      rect.getRight(),rect.getTop() );

    // return the line shape
    return baseLine;
  }
}
