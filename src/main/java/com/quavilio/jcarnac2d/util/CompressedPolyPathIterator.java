/*
 * Walks a polygon stored as two arrays of 16-bit codes, decoding each code into a coordinate
 * relative to a frame origin and, when a transform is given, mapping it through that affine
 * transform. Callers hand over the data with setShapeValues, call reset to fix the transform and
 * rewind, then loop over isDone, currentSegment and next. The first point yields SEG_MOVETO and
 * later ones SEG_LINETO.
 */
package com.quavilio.jcarnac2d.util;

import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;

/**
 * Iterates over a compressed polygon shape.
 */
public class CompressedPolyPathIterator implements PathIterator {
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
   * Scratch buffer for AffineTransform.getMatrix, which fills it as m00, m10, m01, m11, m02, m12;
   * that order is why slot 1 feeds shearY and slot 2 feeds shearX.
   */
  private double matrix[] = new double[6];
  private int count = 0;
  /**
   * Each code counts steps of stepX or stepY above frame.x or frame.y, after shifting by
   * Short.MIN_VALUE so the codes span 0 to 65535 steps.
   */
  private short[] encodedX;
  private short[] encodedY;
  private double stepX;
  private double stepY;
  private cgRect frame = new cgRect(0, 0, 0, 0);
  private boolean closed;

  public CompressedPolyPathIterator() {
  }
  
  /**
   * The arrays are kept by reference, not copied, and a null frame leaves the previous frame in
   * place.
   */
  public void setShapeValues(int count, short[] encodedX, short[] encodedY, double stepX, double stepY, cgRect frame, boolean closed) {
    this.count = count;
    this.encodedX = encodedX;
    this.encodedY = encodedY;
    this.stepX = stepX;
    this.stepY = stepY;
    if (frame != null)
      this.frame.setFrame(frame);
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
    // Rewinding here lets one iterator be walked again after a new transform is set.
    index = 0;
  }

  public int currentSegment(float[] coordinates) {
    // For a closed polygon the index one past the last point stands for the closing segment, which
    // writes no coordinates.
    if (index >= count && closed) {
      return SEG_CLOSE;
    }

    // shorts are stored offset by Short.MIN_VALUE, scaled by the step size
    double localX = (encodedX[index] - Short.MIN_VALUE) * stepX + frame.x;
    // Example: a code of -32767 with step 0.5 and frame origin 10 decodes to 1 * 0.5 + 10 = 10.5.
    double localY = (encodedY[index] - Short.MIN_VALUE) * stepY + frame.y;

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
   * Same decoding and mapping as the float version, but the result is stored without narrowing to
   * float.
   */
  public int currentSegment(double[] coordinates) {
    if (index >= count && closed) {
      return SEG_CLOSE;
    }

    double localX = (encodedX[index] - Short.MIN_VALUE) * stepX + frame.x;
    double localY = (encodedY[index] - Short.MIN_VALUE) * stepY + frame.y;
    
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
    // With no points the path is empty even if closed; otherwise a closed path of n points ends
    // after n + 1 segments and an open one after n, so three closed points give MOVETO, LINETO,
    // LINETO, CLOSE.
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
