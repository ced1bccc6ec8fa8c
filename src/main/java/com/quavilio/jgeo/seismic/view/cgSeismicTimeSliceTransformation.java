/*
 * Turns a pair of trace scales (traces per inch or per cm along the inline and crossline axes)
 * into a pixel-spacing transformation, and tells registered listeners when it changes. Each setter
 * stores the new scale and calls updateTransform. That method runs computeTracePixels for both
 * axes, using the screen resolution read once at construction, and pushes the two spacings into
 * setTransform; when asked, it also fires an event with id 100. A nonzero static
 * cgBaseSeismicView.singlePassFlag changes three paths: the per-cm resolution is used for both
 * units, the getters report half the screen resolution, and only the first listener is notified.
 */
package com.quavilio.jgeo.seismic.view;

import com.quavilio.jcarnac2d.util.cgTransformation;
import com.quavilio.util.GetToolkitInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class cgSeismicTimeSliceTransformation extends cgTransformation {
  
  /**
   * Pixel spacing that computeTracePixels returns for a zero scale, and the divisor the getters
   * apply to the screen resolution when no scale is set.
   */
  private static final int SCALE_DIVISOR = 2;

  /**
   * Specifies that trace scale is given in traces per inch.
   */
  public final static int CG_TU_TRACES_PER_INCH = 0;

  /**
   * Specifies that trace scale is given in traces per cm.
   */
  public final static int CG_TU_TRACES_PER_CM   = 1;
   
  /**
   * Notified in order by fireTransformationChanged. The copy constructor (through this
   * initializer) and clone both give the new object its own empty list, so copies do not notify
   * the source's listeners.
   */
  private List<cgSeismicTransformationListener> listeners = new ArrayList<cgSeismicTransformationListener>();
  
  /**
   * Raw scale as given by callers. 0 means unset: computeTracePixels maps it to 2 pixels and the
   * getter maps it to half the screen resolution.
   */
  private double inlineTraceScale;
  
  private double xlineTraceScale;
  
  private int inlineTraceScaleUnit;
  
  private int xlineTraceScaleUnit;
  
  /**
   * Read once at construction; later scale changes do not read it again.
   */
  private double screenResolution;
  
  private double screenResolutionPerCm;
  
  /**
   * Creates the transformation with the specified trace scales and their
   * units (CG_TU_TRACES_PER_INCH or CG_TU_TRACES_PER_CM).
   */
  public cgSeismicTimeSliceTransformation(double inlineTraceScale, int inlineTraceScaleUnit,
                                          double xlineTraceScale, int xlineTraceScaleUnit) {
    this.screenResolution = GetToolkitInfo.getScreenResolution();
    // Dividing by 2.54 cm per inch gives the per-cm resolution; at 96 this is about 37.8.
    this.screenResolutionPerCm = screenResolution / 2.54;
    this.inlineTraceScale = inlineTraceScale;
    this.xlineTraceScale = xlineTraceScale;
    this.inlineTraceScaleUnit = inlineTraceScaleUnit;
    this.xlineTraceScaleUnit = xlineTraceScaleUnit;
    // The listener list is still empty here, so the event reaches nobody; the call only fills in
    // the transform.
    updateTransform(true);
  }
  
  /**
   * Copies the scales and units but not the listeners, and does not call updateTransform.
   */
  public cgSeismicTimeSliceTransformation(cgSeismicTimeSliceTransformation source) {
    super(source);
    this.screenResolutionPerCm = source.screenResolutionPerCm;
    this.screenResolution = source.screenResolution;
    this.inlineTraceScale = source.inlineTraceScale;
    this.xlineTraceScale = source.xlineTraceScale;
    this.inlineTraceScaleUnit = source.inlineTraceScaleUnit;
    this.xlineTraceScaleUnit = source.xlineTraceScaleUnit;
  }
  
  /**
   * This function calculates pixel distance between neighbour traces
   * along both axes.
   */
  private void updateTransform(boolean updateListeners) {
    // Inline pixel spacing goes in the first argument and crossline spacing in the fourth; the
    // other four arguments stay zero.
    setTransform(computeTracePixels(inlineTraceScale, inlineTraceScaleUnit),
                 0.0,
                 0.0,
                 computeTracePixels(xlineTraceScale, xlineTraceScaleUnit),
                 0.0,
                 0.0);
    if(updateListeners == true) {
      fireTransformationChanged(new cgSeismicTransformationEvent(this, 100));
    }
  }
  
  private double computeTracePixels(double traceScale, int units) {
    // Starting at 2 lets a zero scale return 2 pixels without dividing by zero.
    int ret = SCALE_DIVISOR;
    if (traceScale != 0) {
      double pixelsDist;
      if (units == CG_TU_TRACES_PER_INCH) {
        pixelsDist = (screenResolution/traceScale);
        // While singlePassFlag is set, per-inch scales are also divided into the per-cm
        // resolution.
        if(cgBaseSeismicView.singlePassFlag != 0) {
          pixelsDist = (screenResolutionPerCm/traceScale);
        } 
      }
      else {
        pixelsDist = (screenResolutionPerCm/traceScale);
      }
      // Rounds half up: 96 dpi at 10 traces per inch gives 9.6 + 0.5 = 10.1, so 10 pixels; the
      // same scale per cm gives 3.78 + 0.5, so 4.
      ret = (int)(pixelsDist+0.5d);
      // Keeps at least one pixel per trace: 200 traces per inch at 96 dpi gives 0.48 + 0.5,
      // truncated to 0 and raised to 1. Negative scales also end up here.
      if(ret < 1) {
        ret = 1;
      }
    }
    return ret;
  }
  
  /**
   * Sets new trace scales (used for zooming and scaling).
   */
  public void setDataScale(double dataScaleX, double dataScaleY) {
    setDataScale(dataScaleX, dataScaleY, true);
  }

  /**
   * Sets new trace scales (used for zooming and scaling).
   */
  public void setDataScale(double dataScaleX, double dataScaleY, boolean updateListeners) {
    // Units stay as they are, so the new values are read in the units set at construction.
    inlineTraceScale = dataScaleX;
    xlineTraceScale = dataScaleY;
    updateTransform(updateListeners);    
  }
  
  
  /**
   * Divides the current trace scales by the given factors.
   * 
   * @param scaleX double
   * @param scaleY double
   */
  public void scaleDataTo(double scaleX, double scaleY, boolean updateListeners) {
    // Reads through the getters, so an unset or single-pass scale is divided from half the screen
    // resolution. A factor of 0 yields an infinite scale, which computeTracePixels turns into 1
    // pixel.
    setDataScale(getInlineTraceScale()/ scaleX,
                 getXlineTraceScale()/ scaleY,
                 updateListeners);
  }

  /**
   * Returns the inline trace scale, or half the screen resolution when
   * no scale is set.
   * 
   * @return double
   */
  public double getInlineTraceScale() {
    // The stored value is ignored while singlePassFlag is nonzero; at 96 dpi the fallback is 48.
    if((inlineTraceScale == 0) || (cgBaseSeismicView.singlePassFlag != 0)) {
      return screenResolution / SCALE_DIVISOR;
    }
    else {
      return inlineTraceScale;
    }
  }
  
  /**
   * Sets the inline trace scale. 
   * @param scale double
   */
  public void setInlineTraceScale(double scale) {
    inlineTraceScale = scale;
    updateTransform(true);
  }

  public double getXlineTraceScale() {
    if((xlineTraceScale == 0) || (cgBaseSeismicView.singlePassFlag != 0)) {
      return screenResolution / SCALE_DIVISOR;
    }
    else {
      return xlineTraceScale;
    }    
  }
  
  public void setXlineTraceScale(double scale) {
    xlineTraceScale = scale;
    updateTransform(true);
  }
  
  public int getInlineTraceScaleUnit() {
    return inlineTraceScaleUnit;
  }
  
  public int getXlineTraceScaleUnit() {
    return xlineTraceScaleUnit;
  }

  public void addTransformationListener(cgSeismicTransformationListener listener) {
    listeners.add(listener); 
  }
  
  public void removeTransformationListener(cgSeismicTransformationListener listener) {
    listeners.remove(listener);
  }
  
  private void fireTransformationChanged(cgSeismicTransformationEvent event) {
    // The flag is read once per event; when it is set, only the first listener in the list is
    // called.
    boolean singleInstance = cgBaseSeismicView.singlePassFlag != 0;
    for(cgSeismicTransformationListener listener : listeners) {
      listener.transformationChanged(event);
      if(singleInstance) {
        break;
      }
    }    
  }
    
  @Override
  public Object clone() {
    // Gives the clone a fresh empty listener list, so later registrations on either object stay
    // separate.
    cgSeismicTimeSliceTransformation ret = (cgSeismicTimeSliceTransformation) super.clone();
    ret.listeners = new Vector<cgSeismicTransformationListener>();
    return ret;
  }
}
