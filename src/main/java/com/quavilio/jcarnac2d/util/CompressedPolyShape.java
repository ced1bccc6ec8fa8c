/*
 * Holds a polygon as compressed 16-bit coordinate codes plus a bounding rectangle and hands them
 * to a new CompressedPolyPathIterator for each path request. Containment and intersection tests
 * use only the bounding rectangle, not the polygon outline.
 */
package com.quavilio.jcarnac2d.util;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 *          An array of x,y coordinates in compressed absolute format.
 */
public class CompressedPolyShape implements Shape {

  private int count = 0;
  private boolean closed = false;
  private short[] encodedX;
  private short[] encodedY;
  private cgRect bounds = new cgRect(0, 0, 0, 0);
  private double stepX, stepY;

  public boolean isClosed() {
    return closed;
  }

  /**
   * With both arrays given, the requested count is clamped to the shorter array, so count 10 with
   * arrays of 8 and 9 entries keeps 8; a null bounds keeps the previous bounds, and stepX and
   * stepY are the step sizes the iterator uses to decode each code.
   */
  public void setCoordinates(cgRect boundsUncompressed, int count, boolean closed, short[] encodedX, short[] encodedY,
          double stepX, double stepY) {
    if (boundsUncompressed != null)
      bounds.setFrame(boundsUncompressed);
    this.closed = closed;
    if ((encodedX == null) || (encodedY == null)) {
      this.count = 0;
      if (cgRect.enabled) {
        this.count = Math.min(count, Math.min(encodedX.length, encodedY.length));
      }
    } else {
      this.count = Math.min(count, Math.min(encodedX.length, encodedY.length));
    }
    this.encodedX = encodedX;
    this.encodedY = encodedY;
    this.stepX = stepX;
    this.stepY = stepY;
  }

  public boolean contains(double x, double y) {
    return bounds.contains(x, y);
  }

  public boolean contains(double x, double y, double w, double h) {
    return bounds.contains(x, y, w, h);
  }

  public boolean contains(Point2D point) {
    return bounds.contains(point);
  }

  public boolean contains(Rectangle2D rectangle) {
    return bounds.contains(rectangle);
  }

  public Rectangle getBounds() {
    // Rectangle.setRect widens the double bounds to the smallest enclosing integer rectangle.
    Rectangle result = new Rectangle();
    result.setRect(bounds);
    return result;
  }

  public Rectangle2D getBounds2D() {
    return bounds.getBounds2D();
  }

  public PathIterator getPathIterator(AffineTransform transformation) {
    CompressedPolyPathIterator it = new CompressedPolyPathIterator();

    // Each call builds its own iterator, so separate walks of the same shape do not share an
    // index.
    it.setShapeValues(count, encodedX, encodedY, stepX, stepY, bounds, closed);
    it.reset(transformation);
    return it;

  }

  /**
   * Flatness is ignored because the path holds only straight segments, which need no flattening.
   */
  public PathIterator getPathIterator(AffineTransform transformation, double flatness) {
    CompressedPolyPathIterator it = new CompressedPolyPathIterator();
    it.setShapeValues(count, encodedX, encodedY, stepX, stepY, bounds, closed);
    it.reset(transformation);
    return it;
  }

  public boolean intersects(double x, double y, double w, double h) {
    return bounds.intersects(x, y, w, h);
  }

  public boolean intersects(Rectangle2D rectangle) {
    return bounds.intersects(rectangle);
  }
}
