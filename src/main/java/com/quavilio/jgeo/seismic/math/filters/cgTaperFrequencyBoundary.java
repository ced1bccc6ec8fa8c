/*
 * Holds four corner frequencies as public mutable fields, with setters that copy values rather
 * than share the object. Ordering is not checked here; cgTaperFilter builds a window only when 0 ≤
 * f1 ≤ f2 ≤ f3 ≤ f4.
 */
package com.quavilio.jgeo.seismic.math.filters;

/** Holder of 4 corner frequencies of the band boundary */
public class cgTaperFrequencyBoundary {
  /** corner frequencies */
  public float _f1, _f2, _f3, _f4;
  /**
   * Static, so one value is shared by every instance; cgTaperFilter reads it in several methods.
   */
  public static boolean invertFlag = false;

  /**
   * Copies values; a null argument throws NullPointerException on field access.
   */
  public cgTaperFrequencyBoundary(cgTaperFrequencyBoundary boundary) {
    this.setFrequencyBoundary(boundary);
  }

  public void setFrequencyBoundary(cgTaperFrequencyBoundary boundary) {
    this.setFrequencyBoundary(boundary._f1, boundary._f2, boundary._f3, boundary._f4);
  }

  public cgTaperFrequencyBoundary() {
    this(0, 0, 0, 0);
  }

  public cgTaperFrequencyBoundary(float f1, float f2, float f3, float f4) {
    this.setFrequencyBoundary(f1, f2, f3, f4);
  }

  public void setFrequencyBoundary(float f1, float f2, float f3, float f4) {
    this._f1 = f1;
    this._f2 = f2;
    this._f3 = f3;
    this._f4 = f4;
  }
}
