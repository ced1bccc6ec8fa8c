package com.quavilio.jcarnac2d.axes.renderers.internal;

import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.model.shapes.cgSymbol;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;

/**
 * Generates a static tick shape for the west axis.
 * 
 */
public class cgWestFixedTickShapeGenerator
  extends cgAbstractTickShapeGenerator
{
  /**
   * Generates a new tick shape for the west axis.
   * <p>
   * Returns a new symbol located at the right of the specified rectangle at
   * the given position, with the given size as width and height.
   * <p>
   * {@inheritDoc}
   */
  @Override
  public cgShape generateTickShape( cgRect rect,
                                    cgTransformation transform,
                                    double pos, double size )
  {
    // compute tick x position (right of the rectangle)
    double left = rect.getRight();
    // The symbol's left edge is the rectangle's right edge, where the west base line runs, and its
    // top is the tick position.
    double top = pos;
    // Width and height are both the given size, not scaled by the transformation, so the symbol is
    // square.
    double width = size;
    double height = size;

    // generate tick shape
    cgSymbol symbol = new cgSymbol( left,top,width,height,9,
                                    horizontalPainter,false,true );

    // return tick shape
    return symbol;
  }
}
