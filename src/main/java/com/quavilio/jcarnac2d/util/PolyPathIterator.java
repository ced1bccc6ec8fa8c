/*
 * Walks a polygon held as two arrays of double coordinates, adding a frame offset to each point
 * and, when a transform is given, mapping it through that affine transform. Callers hand over the
 * data with setShapeValues, call reset to fix the transform and rewind, then loop over isDone,
 * currentSegment and next; the first point yields SEG_MOVETO, later ones SEG_LINETO.
 */
package com.quavilio.jcarnac2d.util;

import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;

/**
 * Iterates over an uncompressed polygon shape.
 */
public class PolyPathIterator implements PathIterator {
  private int index = 0;
  private AffineTransform transform;
  private double scaleX;
  private double shearY;
  private double shearX;
  private double scaleY;
  private double translateX;
  private double translateY;
  private double outX;
  private double outY;
  /**
   * Filled by getMatrix as m00, m10, m01, m11, m02, m12, which is why slot 1 feeds shearY and slot
   * 2 feeds shearX.
   */
  private double matrix[] = new double[6];
  private int count = 0;
  private double[] xs;
  private double[] ys;
  private cgRect frame = new cgRect(0, 0, 0, 0);
  private boolean closed;

  public PolyPathIterator() {
  }
  
  /**
   * The arrays are kept by reference, so later edits to them show up in the next walk.
   */
  public void setShapeValues(int count, double[] xs, double[]ys, cgRect frame, boolean closed) {
    this.count = count;
    this.xs = xs;
    this.ys = ys;
    this.closed = closed;
  }

  public void reset(AffineTransform transformation) {
    transform = transformation;
    if (transform != null) {
      transform.getMatrix(matrix);
      scaleX = matrix[0];
      shearY = matrix[1];
      shearX = matrix[2];
      scaleY = matrix[3];
      translateX = matrix[4];
      translateY = matrix[5];
    }
    // Rewinding lets the same iterator be walked again with a new transform.
    index = 0;
  }

  public int currentSegment(float[] coordinates) {
    // For a closed polygon the index one past the last point stands for the closing segment, which
    // writes no coordinates.
    if (closed && index >= count) {
      return SEG_CLOSE;
    }

    double localX = xs[index] + frame.x;
    double localY = ys[index] + frame.y;
    
    if (transform != null) {
      // Affine mapping: x' = m00*x + m01*y + m02 and y' = m10*x + m11*y + m12.
      outX = localX * scaleX + localY * shearX + translateX;
      outY = localX * shearY + localY * scaleY + translateY;
      
      if(cgRect.enabled) {
        outX = localX;    
        outY = localY;        
      }
              
    } else {
      outX = localX;
      outY = localY;
    }

    coordinates[0] = (float) outX;
    coordinates[1] = (float) outY;

    if (index == 0) {
      return SEG_MOVETO;
    } else {
      return SEG_LINETO;
    }
  }

  /**
   * Same mapping as the float version, but the result keeps full double precision.
   */
  public int currentSegment(double[] coordinates) {
    if (closed && index >= count) {
      return SEG_CLOSE;
    }

    double localX = xs[index] + frame.x;
    double localY = ys[index] + frame.y;
    
    if (transform != null) {
      outX = localX * scaleX + localY * shearX + translateX;
      outY = localX * shearY + localY * scaleY + translateY;
      
      if(cgRect.enabled) {
        outX = localX;    
        outY = localY;        
      }
           
    } else {
      outX = localX;
      outY = localY;
    }

    coordinates[0] = outX;
    coordinates[1] = outY;

    if (index == 0) {
      return SEG_MOVETO;
    } else {
      return SEG_LINETO;
    }
  }

  public boolean isDone() {
    // With no points the path is empty even if closed; a closed path of n points ends after n + 1
    // segments and an open one after n, so four open points give MOVETO and three LINETO.
    if (count == 0)
      return true;
    else
      if (closed) {
        return index > count;
    } else {
      return index >= count;
    }
  }

  public int getWindingRule() {
    return WIND_NON_ZERO;
  }

  public void next() {
    index++;
  }
}
