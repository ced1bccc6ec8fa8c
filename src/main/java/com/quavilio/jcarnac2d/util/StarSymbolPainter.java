/*
 * Draws a star in a symbol's width-by-height box as four strokes crossing at its centre: both
 * diagonals, then the vertical and horizontal centre lines, each mapped through the transformation
 * before drawing.
 */
package com.quavilio.jcarnac2d.util;

import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.model.interfaces.cgShapeRenderer;
import com.quavilio.jcarnac2d.model.interfaces.cgSymbolPainter;
import com.quavilio.jcarnac2d.model.shapes.cgAnchoredShape;

import java.awt.geom.Line2D;

/**
 * Draws a star symbol.
 */
public class StarSymbolPainter implements cgSymbolPainter {

  public StarSymbolPainter() {
  }

  public void draw(cgShapeRenderer renderer, cgTransformation transformation, cgShape shape) {
    cgAnchoredShape anchoredShape = (cgAnchoredShape)shape;
    Line2D.Double line = new Line2D.Double();

    // The diagonals run corner to corner; one Line2D is reset for each of the four strokes.
    line.setLine(0, 0, anchoredShape.getWidth(), anchoredShape.getHeight());
    renderer.draw(transformation.createTransformedShape(line));
    line.setLine(0, anchoredShape.getHeight(), anchoredShape.getWidth(), 0);
    renderer.draw(transformation.createTransformedShape(line));
    // Example: width 10 and height 6 give a vertical line at x = 5 and a horizontal line at y = 3,
    // both meeting the diagonals at (5,3).
    line.setLine(anchoredShape.getWidth()/2, 0, anchoredShape.getWidth()/2, anchoredShape.getHeight());
    renderer.draw(transformation.createTransformedShape(line));
    line.setLine(0, anchoredShape.getHeight()/2, anchoredShape.getWidth(), anchoredShape.getHeight()/2);
    renderer.draw(transformation.createTransformedShape(line));
  }
}
