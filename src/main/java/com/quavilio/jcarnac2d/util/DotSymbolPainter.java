/*
 * Paints a dot as a filled and outlined rectangle covering the symbol's width-by-height box,
 * converted through the transformation's rectangle mapping.
 */
package com.quavilio.jcarnac2d.util;

import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.model.interfaces.cgShapeRenderer;
import com.quavilio.jcarnac2d.model.interfaces.cgSymbolPainter;
import com.quavilio.jcarnac2d.model.shapes.cgAnchoredShape;

/**
 * Draws a dot symbol.
 */
public class DotSymbolPainter implements cgSymbolPainter {

  public DotSymbolPainter() {
  }

  public void draw(cgShapeRenderer renderer, cgTransformation transformation, cgShape shape) {
    cgAnchoredShape anchoredShape = (cgAnchoredShape)shape;
    
    // The box starts at the local origin, so its placement comes from the transformation alone.
    cgRect rect = transformation.transformRect(new cgRect(0, 0, anchoredShape.getWidth(), anchoredShape.getHeight()));
    // The outline is drawn after the fill so it stays visible on top.
    renderer.fill(rect);
    renderer.draw(rect);
  }
}
