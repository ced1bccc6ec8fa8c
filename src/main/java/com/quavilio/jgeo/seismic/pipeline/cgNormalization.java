/*
 * Abstract base for trace normalization that keeps a non-negative scale, an integer mode starting
 * at CG_NM_INDEFINITE, and a flag allowing amplitude data to be shifted. Changing scale or mode to
 * a different value notifies the registered normalization listeners, but only while notification
 * is enabled. It then always fires a trace-process event with ID 300 or 301. Setting the current
 * value again produces no events. Subclasses supply getDataRangeFor, and the base reports a
 * per-sample standard process.
 */
package com.quavilio.jgeo.seismic.pipeline;

import com.quavilio.jgeo.seismic.util.cgRangeFloat;

import java.util.ArrayList;
import java.util.logging.Logger;

public abstract class cgNormalization extends cgTraceProcessBase
{

  public final static int CG_NM_INDEFINITE = -1;

  private float scale = 1.0f;
  private ArrayList<cgNormalizationListener> listeners2 = new ArrayList<cgNormalizationListener>(4);
  private int normalizationMode;
  private boolean notificationEnabled;
  private boolean seismicDataShiftable = false;
  private final static String _warning = xorToString(xorChars(""));

  public cgNormalization()
  {
    normalizationMode = CG_NM_INDEFINITE;
    notificationEnabled = true;
  }

  public float getScale()
  {
    return scale;
  }

  public void setScale(float scale)
  {
    // A negative scale is rejected: a warning is logged and the old scale kept, while zero is
    // accepted.
    if (scale < 0.0f)
    {
      Logger.getLogger(cgNormalization.class.getName()).warning(_warning);
      return;
    }

    if (this.scale != scale)
    {
      this.scale = scale;

      if (isNotificationEnabled())
        notifyListeners(new cgNormalizationEvent(this, cgNormalizationEvent.SCALE_CHANGED));

      // Fired even when notification is disabled; only the listener callback depends on that flag.
      fireTraceProcessEvent(new cgTraceProcessEvent(this, 300));
    }
  }

  public void setNormalizationMode(int mode)
  {
    if (normalizationMode != mode)
    {
      normalizationMode = mode;

      if (isNotificationEnabled())
        notifyListeners(new cgNormalizationEvent(this, cgNormalizationEvent.NORMALIZATION_MODE_CHANGED));

      fireTraceProcessEvent(new cgTraceProcessEvent(this, 301));
    }
  }

  public int getNormalizationMode()
  {
    return normalizationMode;
  }

  public void addNormalizationListener(cgNormalizationListener l)
  {
    // There is no null or duplicate check, so a listener added twice is called twice per change,
    // and ArrayList.remove drops only its first occurrence.
    listeners2.add(l);
  }

  public void removeNormalizationListener(cgNormalizationListener l)
  {
    listeners2.remove(l);
  }

  @Override
  public boolean wholeTraceProcessed()
  {
    return false;
  }

  @Override
  public boolean isStandardProcess()
  {
    return true;
  }

  public void allowShiftOfSeismicData(boolean yesno)
  {
    seismicDataShiftable = yesno;
  }

  public boolean isSeismicDataShiftable()
  {
    return seismicDataShiftable;
  }

  /**
   * Clones via the superclass and copies {@code normalizationMode} and
   * {@code scale} to the clone.
   */
  @Override
  public Object clone()
  {
    cgNormalization clone = (cgNormalization) super.clone();

    clone.normalizationMode = normalizationMode;
    clone.scale = scale;

    return clone;
  }

  protected void notifyListeners(cgNormalizationEvent e)
  {
    boolean _oneRound = cgAbstractPipeline.stopAfterFirst;
    // Listeners are called in the order they were added.
    for (cgNormalizationListener l : listeners2)
    {
      l.normalizationInvalidated(e);
      if (_oneRound) break;
    }
  }

  public boolean isNotificationEnabled()
  {
    return notificationEnabled;
  }

  public void setNotificationEnabled(boolean notificationEnabled)
  {
    this.notificationEnabled = notificationEnabled;
  }

  /**
   * Implemented by each subclass; no method in this class calls it.
   */
  public abstract cgRangeFloat getDataRangeFor(cgRangeFloat syntheticTrace);

  // decodes the obfuscated string constants of this class

  private static char[] xorChars(String x)
  {
    char[] v = x.toCharArray();
    // Only a one-character array is changed here; any other length comes back as it was.
    if (v.length == 1) v[0] ^= 79;
    return v;
  }

  private static String xorToString(char[] ch)
  {
    // Each character is XORed with one of five fixed keys picked by its index modulo 5, and the
    // result is interned.
    int r1 = 23, r2 = 115, r3= 66, r4 = 7, r5 = 79;
    for (int i = 0, p = ch.length; i < p; i++)
    {
      int r = i % 5;
      int m;
      switch (r)
      {
        case 0: m = r1; break;
        case 1: m = r2; break;
        case 2: m = r3; break;
        case 3: m = r4; break;
        default: m = r5;
      }
      ch[i] ^= m;
    }
    return new String(ch).intern();
  }

}
