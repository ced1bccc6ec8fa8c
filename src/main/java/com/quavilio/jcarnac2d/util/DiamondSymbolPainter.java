/*
 * Fills and outlines a diamond whose four corners sit at the midpoints of the edges of the
 * symbol's width-by-height box, built as a closed path in local coordinates and mapped through the
 * transformation.
 */
package com.quavilio.jcarnac2d.util;

import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.model.interfaces.cgShapeRenderer;
import com.quavilio.jcarnac2d.model.interfaces.cgSymbolPainter;
import com.quavilio.jcarnac2d.model.shapes.cgAnchoredShape;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

/**
 * Draws a diamond symbol.
 */
public class DiamondSymbolPainter implements cgSymbolPainter {

  public DiamondSymbolPainter() {
  }

  public void draw(cgShapeRenderer renderer, cgTransformation transformation, cgShape shape) {
    cgAnchoredShape anchoredShape = (cgAnchoredShape)shape;
    GeneralPath path = new GeneralPath(GeneralPath.WIND_NON_ZERO, 5);
    // Example: width 10 and height 6 give corners (0,3), (5,0), (10,3) and (5,6).
    path.moveTo(0, (float)anchoredShape.getHeight()/2.0f);
    path.lineTo((float)anchoredShape.getWidth()/2, 0);
    path.lineTo((float)anchoredShape.getWidth(), (float)anchoredShape.getHeight()/2);
    path.lineTo((float)anchoredShape.getWidth()/2, (float)anchoredShape.getHeight());
    path.closePath();

    Shape transformedPath = transformation.createTransformedShape(path);
    // Filling first and drawing second keeps the outline on top of the fill.
    renderer.fill(transformedPath);
    renderer.draw(transformedPath);
  }
}
