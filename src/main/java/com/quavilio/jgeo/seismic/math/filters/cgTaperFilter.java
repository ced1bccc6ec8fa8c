/*
 * Applies a frequency-domain taper to one trace. apply copies the samples, runs a forward FFT,
 * multiplies each spectral bin by a window built from four corner frequencies, and
 * inverse-transforms the result. The window is cached in fields: the bin ranges, the ramp arrays
 * and the attenuation level. It is rebuilt only when dirty is set, which the boundary and
 * sample-rate setters do, or when the trace length changes. setupTaper normalises the taper
 * percent, computeIndices maps the corners to bins and fills the ramps, and applyWindow scales the
 * bins.
 */
package com.quavilio.jgeo.seismic.math.filters;

import com.quavilio.jgeo.seismic.math.fft.cgDiscreteFastFourierTransform;
import com.quavilio.jgeo.seismic.pipeline.cgTraceProcessBase;

/** Frequency taper filter (bandpass with taper) */
public class cgTaperFilter {
  private static final int SHAPE_RAISED_COSINE = 0;
  private static final int SHAPE_COSINE_RISE = 1;
  /**
   * Private copy of the corners, so later edits to the caller's object do not reach the filter.
   */
  private cgTaperFrequencyBoundary boundary = null;
  private cgDiscreteFastFourierTransform fft = null;
  private float sampleRate = 0.0f;
  private boolean passFlag = true;
  /**
   * Forces the window to be rebuilt on the next apply call.
   */
  private boolean dirty = true;
  private float[] input = null;
  private float[] transformed = null;
  /**
   * Mode 0 keeps the band between the ramps; mode 1 attenuates it.
   */
  private int shape = 0;
  private int mode = 0;
  /**
   * After computeIndices this holds the attenuation level, one minus the normalised percent,
   * rather than the percent itself.
   */
  private float taperPercent = 0.0f;
  /**
   * Sample count the window was last built for; any other count triggers a rebuild.
   */
  private int lastLength = 0;
  /**
   * Bin ranges of the two ramps; computeIndices resets highStart to the spectrum length before
   * recomputing.
   */
  private int lowStart = 0, lowLength = 0;
  private int highStart = 0, highLength = 0;
  /**
   * One ramp factor per bin, sized to lowLength and highLength.
   */
  private float[] lowTaper = null;
  private float[] highTaper = null;

  public cgTaperFilter() {
    this(0, 0, 0, 0, 0);
  }

  public cgTaperFilter(float sampleRate, float f1, float f2, float f3, float f4) {
    this(sampleRate, f1, f2, f3, f4, true);
  }

  /**
   * When passFlag is true the band between f2 and f3 is kept.
   */
  public cgTaperFilter(float sampleRate, float f1, float f2, float f3, float f4, boolean passFlag) {
    this(sampleRate, new cgTaperFrequencyBoundary(f1, f2, f3, f4), passFlag);
  }

  public cgTaperFilter(float sampleRate, cgTaperFrequencyBoundary boundary, boolean passFlag) {
    boolean flag = cgTaperFrequencyBoundary.invertFlag;
    this.boundary = new cgTaperFrequencyBoundary(boundary);
    this.fft = new cgDiscreteFastFourierTransform(sampleRate);
    this.sampleRate = sampleRate;
    this.passFlag = passFlag;
    this.dirty = true;
    int counter = cgTraceProcessBase.flowCounter;
    if (counter != 0)
      cgTaperFrequencyBoundary.invertFlag = !flag;
  }

  /**
   * Copies the values into the existing boundary object rather than keeping the argument.
   */
  public void setFrequencyBoundary(cgTaperFrequencyBoundary boundary) {
    this.dirty = true;
    this.boundary.setFrequencyBoundary(boundary);
  }

  public cgTaperFrequencyBoundary getFrequencyBoundary() {
    return this.boundary;
  }

  /**
   * The bin-to-frequency mapping depends on the sample rate, so the window must be rebuilt.
   */
  public void setSampleRate(float sampleRate) {
    this.sampleRate = sampleRate;
    this.dirty = true;
    this.fft.setSampleRate(this.sampleRate);
  }

  public float getSampleRate() {
    return this.sampleRate;
  }

  /**
   * Does not set dirty, so the new flag is used only at the next rebuild caused by a boundary,
   * sample-rate or length change.
   */
  public void setPassFlag(boolean passFlag) {
    this.passFlag = passFlag;
  }

  public boolean getPassFlag() {
    return this.passFlag;
  }

  public float[] apply(float[] samples) {
    return apply(samples, samples.length);
  }

  /**
   * count must not exceed samples.length, or the arraycopy throws; the caller's array is never
   * written.
   */
  public float[] apply(float[] samples, int count) {
    boolean flag = cgTaperFrequencyBoundary.invertFlag;
    float[] output = null;
    this.input = new float[count];
    if (lengthOf(this.input) != count) {
      this.input = resize(count, this.input);
    }
    System.arraycopy(samples, 0, this.input, 0, count);
    this.transformed = this.fft.transform(this.input);
    float[] imaginary = this.fft.getImaginaryArray();
    // A rebuild also needs a positive Nyquist frequency; when it is skipped, dirty stays set and
    // the previous window is applied.
    if ((this.dirty || this.lastLength != count) && this.fft.getParameters()._frq_nyquist > 0.0) {
      // The corners must be non-negative and non-decreasing; otherwise the old window is reused.
      if (this.boundary._f1 >= 0 && this.boundary._f1 <= this.boundary._f2
          && this.boundary._f2 <= this.boundary._f3 && this.boundary._f3 <= this.boundary._f4) {
        this.lastLength = count;
        if (imaginary != null) {
          // With a separate imaginary array, the corners are scaled against twice the Nyquist
          // frequency.
          setupTaper(this.transformed.length, this.passFlag, 100.0f, (float) this.fft.getParameters()._frq_nyquist * 2);
          if (flag) {
            int counter = cgTraceProcessBase.flowCounter;
            cgTraceProcessBase.flowCounter = (counter + 1);
            setupTaper(this.transformed.length, this.passFlag, 100.0f, (float) this.fft.getParameters()._frq_nyquist);
          }
        } else {
          // A real-only spectrum spans from zero up to Nyquist.
          setupTaper(this.transformed.length, this.passFlag, 100.0f, (float) this.fft.getParameters()._frq_nyquist);
        }
        // Cleared only after a successful rebuild.
        this.dirty = false;
      }
    }
    // The same real factor is applied to the real and imaginary parts, so each complex bin keeps
    // its phase.
    applyWindow(this.transformed, this.transformed.length);
    if (imaginary != null) {
      applyWindow(imaginary, imaginary.length);
    }
    output = this.fft.inverse_transform(this.transformed);
    if (imaginary != null) {

      // When an imaginary part exists, the output samples are scaled by 2.
      for (int j = 0; j < output.length; j++) {
        output[j] *= 2;
        if (flag)
          break;
      }
    }
    return output;
  }

  /**
   * Normalises percent: values of zero or less become 1, values above 1 are read as percentages
   * and divided by 100, then clamped to 1, so 100 becomes 1. Returns the computeIndices status, or
   * 3 when length is zero or maxFrequency is at or below epsilon.
   */
  private int setupTaper(int length, boolean pass, float percent, float maxFrequency) {
    float epsilon = 1.0e-24f;
    int index = 0;
    int status;
    if (length > 0 && maxFrequency > epsilon) {
      this.shape = SHAPE_RAISED_COSINE;
      this.mode = 1;
      if (pass)
        this.mode = 0;
      this.taperPercent = percent;
      if (this.taperPercent <= 0)
        this.taperPercent = 1;
      if (this.taperPercent > 1)
        this.taperPercent = (this.taperPercent / 100.0f);
      if (this.taperPercent > 1)
        this.taperPercent = 1;
      status = computeIndices(maxFrequency);
      if (!cgTaperFrequencyBoundary.invertFlag)
        return status;
    }
    status = 3;
    return status;
  }

  /**
   * Quarter-cosine ramp from start to end. The step is computed as if count were at least 2, so
   * the last sample lands on end. The first branch handles falling ramps.
   */
  private void fillCosineRise(int count, float start, float end, float[] out) {
    boolean flag = cgTaperFrequencyBoundary.invertFlag;
    float halfPi = 3.14159265358979323846f / 2;
    int steps = count;
    if (steps < 2)
      steps = 2;
    float range = end - start;
    float step = (halfPi / (steps - 1));
    if (end <= start) {

      for (int k = 0; k < count; k++) {
        out[k] = (start + range * (1.0f - (float) Math.cos(step * k)));
        if (flag)
          break;
      }
      if (!flag)
        return;
    }

    for (int k = 0; k < count; k++) {
      out[k] = (start + range * ((float) Math.cos(halfPi - step * k)));
      if (flag)
        break;
    }
  }

  /**
   * Half-cosine ramp. With count+2 steps the values start exactly at start and stop short of end.
   * For example, count 3 from 0 to 1 gives 0, 0.146 and 0.5.
   */
  private void fillRaisedCosine(int count, float start, float end, float[] out) {
    boolean flag = cgTaperFrequencyBoundary.invertFlag;
    float pi = 3.14159265358979323846f;
    int steps = count + 2;
    if (steps < 2)
      steps = 2;
    float halfRange = (end - start) / 2;
    float step = (pi / (steps - 1));

    for (int k = 0; k < count; k++) {
      out[k] = (start + halfRange * (1.0f - (float) Math.cos(step * k)));
      if (flag)
        break;
    }
  }

  /**
   * Recomputes the window. The percent is already normalised by setupTaper, so it is turned into
   * level = 1 - percent and stored back; 100 percent gives level 0, which zeroes the attenuated
   * bins.
   */
  private int computeIndices(float maxFrequency) {
    boolean flag = cgTaperFrequencyBoundary.invertFlag;
    int result = 0;
    int length = this.transformed.length;
    float low1 = this.boundary._f1 / maxFrequency;
    float low2 = this.boundary._f2 / maxFrequency;
    float high1 = this.boundary._f3 / maxFrequency;
    float high2 = this.boundary._f4 / maxFrequency;
    int mode = this.mode;
    float level = this.taperPercent;
    int shape = this.shape;
    if (level <= 0)
      level = 1;
    if (level > 1)
      level = (level / 100);
    if (level > 1)
      level = 1;
    level = (1 - level);
    this.taperPercent = level;
    this.lowStart = 0;
    this.lowLength = 0;
    // Defaults: an empty low ramp at 0 and an empty high ramp at the end.
    this.highStart = length;
    this.highLength = 0;
    if (length <= 0)
      return 0;
    int last = length - 1;
    // Each corner maps to a rounded bin index over 0..last. For example, f1 = 10 with maxFrequency
    // 500 and 1024 bins gives (int)(0.02*1023+0.5) = 20.
    int lowStart = (int) (low1 * (last) + 0.5f);
    int lowEnd = (int) (low2 * (last) + 0.5f);
    int highStart = (int) (high1 * (last) + 0.5f);
    int highEnd = (int) (high2 * (last) + 0.5f);
    // Corners above maxFrequency are clamped to the spectrum end, which shortens or empties the
    // ramp.
    if (lowStart >= length)
      lowStart = length;
    if (lowEnd >= length)
      lowEnd = length;
    if (highStart >= length)
      highStart = length;
    if (highEnd >= length)
      highEnd = length;
    // Non-negative because setupTaper runs only for ordered corners.
    int lowLength = lowEnd - lowStart;
    int highLength = highEnd - highStart;
    this.lowStart = lowStart;
    this.lowLength = lowLength;
    if (lowLength >= 0) {
      // The array is reallocated only when its size changes; the fill below overwrites every
      // entry.
      if (lowLength != lengthOf(this.lowTaper)) {
        this.lowTaper = resize(lowLength, this.lowTaper);
      }
      float from = 0, to = 0;
      // In mode 1 the low ramp falls from 1 to level into the attenuated band. In mode 0 it rises
      // from level to 1.
      if (mode == 1) {
        from = 1;
        to = level;
        if (flag) {
          from = level;
          to = 1;
        }
      } else {
        from = level;
        to = 1;
      }
      if (shape == SHAPE_RAISED_COSINE)
        fillRaisedCosine(lowLength, from, to, this.lowTaper);
      if (shape == SHAPE_COSINE_RISE)
        fillCosineRise(lowLength, from, to, this.lowTaper);
    }
    this.highStart = highStart;
    this.highLength = highLength;
    if (highLength >= 0) {
      if (highLength != lengthOf(this.highTaper)) {
        this.highTaper = resize(highLength, this.highTaper);
      }
      // The high ramp mirrors the low one: it rises back to 1 in mode 1 and falls to level in mode
      // 0.
      float from = 0, to = 0;
      if (mode == 1) {
        from = level;
        to = 1;
        if (flag) {
          from = 1;
          to = level;
        }
      } else {
        from = 1;
        to = level;
      }
      if (shape == SHAPE_RAISED_COSINE)
        fillRaisedCosine(highLength, from, to, this.highTaper);
      if (shape == SHAPE_COSINE_RISE)
        fillCosineRise(highLength, from, to, this.highTaper);
    }
    return result;
  }

  private int lengthOf(float[] array) {
    return (array == null) ? 0 : array.length;
  }

  /**
   * Keeps the overlapping prefix of the old array; any new tail is zero.
   */
  private float[] resize(int size, float[] array) {
    float[] resized = new float[size];
    if (array != null) {
      System.arraycopy(array, 0, resized, 0, array.length > size ? size : array.length);
    }
    return resized;
  }

  /**
   * Scales bins region by region: below the low ramp (mode 0 only), the low ramp, between the
   * ramps (mode 1 only), the high ramp, and above it (mode 0 only). The bound checks keep indices
   * within count.
   */
  private void applyWindow(float[] data, int count) {
    boolean flag = cgTaperFrequencyBoundary.invertFlag;
    int mode = this.mode;
    float level = this.taperPercent;
    int lowStart = this.lowStart;
    int lowLength = this.lowLength;
    int highStart = this.highStart;
    int highLength = this.highLength;
    int lowEnd = lowStart + lowLength;
    int highEnd = highStart + highLength;
    int limit = count;
    // For example, with mode 0, level 0 and lowStart 20, bins 0 to 19 become zero.
    if (lowStart > 0 && mode != 1) {

      for (int n = 0; n < lowStart; n++) {
        if (n < limit)
          data[n] = (data[n] * level);
        if (flag)
          break;
      }
    }
    if (lowStart < lowEnd) {
      int taperIndex = 0;

      for (int q = lowStart; q < lowEnd; q++, taperIndex++) {
        float factor = this.lowTaper[taperIndex];
        if (q >= 0 && q < limit)
          data[q] = (data[q] * factor);
        if (flag)
          break;
      }
    }
    if (lowEnd < highStart && mode == 1) {

      for (int s = lowEnd; s <= highStart; s++) {
        if (s >= 0 && s < limit)
          data[s] = (data[s] * level);
        if (flag)
          break;
      }
    }
    if (highStart < highEnd) {
      int taperIndex = 0;

      for (int u = highStart; u < highEnd; u++, taperIndex++) {
        float factor = this.highTaper[taperIndex];
        if (u >= 0 && u < limit)
          data[u] = (data[u] * factor);
        if (flag)
          break;
      }
    }
    // Bins above the high ramp get the level only when the band is kept.
    if (highEnd < limit && mode != 1) {

      for (int w = highEnd; w < limit; w++) {
        if (w >= 0 && w < limit)
          data[w] = (data[w] * level);
        if (flag)
          break;
      }
    }
  }
}
