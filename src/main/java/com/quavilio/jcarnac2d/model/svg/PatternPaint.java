/*
 * Represents a pattern fill as a composite of shapes tiled over the area being filled. Used
 * directly as an AWT Paint it delegates to a fully transparent color, so it paints nothing. The
 * pattern appears only through render, which steps a grid of tiles across the area bounds. Every
 * child shape is rendered once per tile under a translated copy of the renderer's transformation.
 */
package com.quavilio.jcarnac2d.model.svg;

import com.quavilio.jcarnac2d.model.interfaces.cgModelRenderer;
import com.quavilio.jcarnac2d.model.interfaces.cgShapeRenderer;
import com.quavilio.jcarnac2d.model.shapes.cgCompositeShape;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;

import java.awt.Color;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;

class PatternPaint extends cgCompositeShape implements Paint {
    
  /**
   * Tile rectangle, used as is when objectBoundingBox is true and otherwise read as fractions of
   * the filled area.
   */
  private cgRect tile;
  private boolean objectBoundingBox;
  /**
   * Both flags stay false with the one-argument constructor.
   */
  private boolean applyTransform;
  private static final Color transparentColor = new Color(0, 0, 0, 0);
  
  public PatternPaint(cgRect tile) {
    this.tile = tile;
  }

  public PatternPaint(cgRect tile, boolean objectBoundingBox, boolean applyTransform) {
    this.tile = tile;
    this.objectBoundingBox = objectBoundingBox;
    this.applyTransform = applyTransform;
  }

  public PaintContext createContext(ColorModel cm, Rectangle deviceBounds,
     Rectangle2D userBounds, AffineTransform xform, RenderingHints hints) {
    return transparentColor.createContext(cm, deviceBounds, userBounds, xform, hints);
  }

  public int getTransparency() {
      return transparentColor.getTransparency();
  }

  /**
   * Render cgShape associated with pattern
   * @param render Shape render
   * @param bounds bounds of the area to fill
   */
  @Override
  public void render(cgShapeRenderer render, cgRect bounds) {
    renderPattern(render, bounds);
  }
  
  /**
   * Render cgShape associated with pattern
   * @param render Shape render
   * @param areaBounds bounds of the area to fill
   */
  public void renderPattern(cgShapeRenderer render, cgRect areaBounds) {
    if (areaBounds.isEmpty()) 
      return;
    
    cgRect tileRect = tile;
    cgTransformation patternTransformation = null;
    // When objectBoundingBox is false the tile is scaled by the area size and offset by its
    // origin. Tile (0,0)-(0.5,0.5) over an area at (10,20) measuring 100 by 40 becomes
    // (10,20)-(60,40), a 50 by 20 tile.
    if (!objectBoundingBox) {
      tileRect = new cgRect(
        tile.getMinX() * areaBounds.width + areaBounds.x,
        tile.getMinY() * areaBounds.height + areaBounds.y,
        tile.getMaxX() * areaBounds.width  + areaBounds.x,
        tile.getMaxY() * areaBounds.height + areaBounds.y
      );
    }

    // With applyTransform set, a transformation is concatenated onto every tile. It is built from
    // the unit square and either the area bounds or an origin-anchored rectangle of the area's
    // size.
    if (applyTransform) {
      if (!objectBoundingBox) { 
        patternTransformation = new cgTransformation(new cgRect(0, 0, 1, 1), areaBounds, false, false);
      } else {
        patternTransformation = new cgTransformation(new cgRect(0, 0, 1, 1), new cgRect(0, 0, areaBounds.width, areaBounds.height), false, false);
      }
    }
    
    // A zero-sized tile would divide by zero below and never advance the loops, so nothing is
    // drawn.
    if (Math.abs(tileRect.width) <= Double.MIN_VALUE || 
            Math.abs(tileRect.height) <= Double.MIN_VALUE)
      return;
    // Snaps the start to the tile grid at or before the area's corner: tile x 10, width 50 and
    // area x 75 give 10 + floor(65/50)*50 = 60.
    double startX = tileRect.x + Math.floor((areaBounds.x - tileRect.x) / tileRect.width) * tileRect.width;
    double startY = tileRect.y + Math.floor((areaBounds.y - tileRect.y) / tileRect.height) * tileRect.height;
    
    // The loops run while the tile origin is at most one tile past the far edge, so the area is
    // covered even when the grid does not line up with it.
    double xEnd = areaBounds.getRight() + tileRect.width;
    double yEnd = areaBounds.y + areaBounds.height + tileRect.height;
    
    cgTransformation currentRenderingTransformation = render.getTransformation();
    for (double y2 = startY; y2 <= yEnd; y2 += tileRect.height) {
      for (double x2 = startX; x2 <= xEnd; x2 += tileRect.width) {
        cgRect rect = new cgRect(x2, y2, x2 + tileRect.width, y2 + tileRect.height);
        // Each tile starts from a clone of the saved transformation, so translations do not pile
        // up from tile to tile.
        cgTransformation t = currentRenderingTransformation.cloneTransformation();
        t.translate(x2, y2);
        
        // The tile origin is subtracted again only when exactly one of the two flags is set.
        if (applyTransform != objectBoundingBox) 
          t.translate(-tileRect.x, -tileRect.y);

        if (patternTransformation != null) {
          t.concatenate(patternTransformation);
        }
        // Only a cgModelRenderer has its transformation replaced; other renderers draw the
        // children with their own transformation.
        if (render instanceof cgModelRenderer) {
          ((cgModelRenderer) render).setTransformation(t);
        }
        
        for (int i = 0; i < getTotalShapes(); i ++) {
          getShape(i).render(render, rect);
        }
      }
    }
    // Puts back the transformation saved before tiling, so later drawing is not offset by the last
    // tile.
    if (render instanceof cgModelRenderer) {
      ((cgModelRenderer) render).setTransformation(currentRenderingTransformation);
    }
  }
}
