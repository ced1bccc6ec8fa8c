package com.quavilio.jgeo.seismic.view;

import com.quavilio.jcarnac2d.util.cgTransformation;
import com.quavilio.util.GetToolkitInfo;

import java.util.Vector;

public class cgSeismicTransformation extends cgTransformation {

   private final static int DEFAULT_UNIT_CODE = 2;
	public static final int CG_TU_TRACES_PER_INCH = 0;
	public static final int CG_TU_TRACES_PER_CM = 1;
	public static final int CG_TU_INTER_TRACE_SPACING_MM = 2;

	public static final int CG_SU_INCHES_PER_SECOND = 2;
	public static final int CG_SU_CM_PER_SECOND = 3;
	public static final int CG_SU_FEET_PER_INCH = 4;
	public static final int CG_SU_METERS_PER_CM = 5;


	private double sampleCount;
	private double screenResolution;
	private double dotsPerCm;
	private double sampleInterval;
	private double traceScale;
	private double sampleScale;
	private boolean traceScaleRoundOff;
	private int traceScaleUnit;
	private int sampleScaleUnit;

	// 3: horizontal orientation, 12: vertical orientation
	private int orientation = 3;

	private Vector<cgSeismicTransformationListener> listeners = new Vector<cgSeismicTransformationListener>();


	
	
/**
 * Creates a cgSeismicTransformation object. The transformation will be applied
 * to a display with the given trace and sample scale. The units and values of the arguments influence the
 * transformation.
 * @param traceScale The value, expressed in <code>traceScaleUnit</code>
 * desribing the distance between two traces (TU_TRACES_PER_INCH,
 * TU_TRACES_PER_CM) or the distance in mm (TU_INTER_TRACE_SPACING_MM) between
 * two traces.
 * @param traceScaleUnit Unit describing how the user specified trace scale value
 * should be interpreted. Possible values: TU_TRACE_PER_INCH,
 * TU_TRACE_PER_CM or TU_INTER_TRACE_SPACING_MM
 * @param sampleCount The number of samples that will be present in a single section.
 * @param sampleScale The value, expressed in <code>sampleScaleUnit</code>
 * describing the distance between two samples in an image.
 * @param sampleScaleUnit Unit describing how the user specified sample scale value should
 * be interpreted. Possible values: SU_INCHES_PER_SECOND, SU_CM_PER_SECOND. SU_FEET_PER_INCH, SU_METERS_PER_CM
 * @param sampleInterval Interval between samples recorded in seconds.
 */
public cgSeismicTransformation(double traceScale,int traceScaleUnit, double sampleCount, double sampleScale, int sampleScaleUnit, double sampleInterval){
	  super();

	  screenResolution = GetToolkitInfo.getScreenResolution();
	  dotsPerCm = screenResolution / 2.54;
	  this.traceScale = traceScale;
	  this.sampleScale = sampleScale;
	  this.traceScaleRoundOff = true;
	  this.traceScaleUnit = traceScaleUnit;
	  this.sampleScaleUnit = sampleScaleUnit;
	  this.sampleCount = sampleCount;
	  this.sampleInterval = sampleInterval;
	  updateTransform(true);
	
}

/**
 * copy constructor
 * @param transformation
 */
public cgSeismicTransformation(cgSeismicTransformation transformation)
{
	super(transformation);
	
	this.sampleCount = transformation.sampleCount;
	this.dotsPerCm = transformation.dotsPerCm;
	this.screenResolution = transformation.screenResolution;
	this.sampleInterval = transformation.sampleInterval;
	this.sampleScale = transformation.sampleScale;
	this.sampleScaleUnit = transformation.sampleScaleUnit;
	this.traceScale = transformation.traceScale;
	this.traceScaleRoundOff = transformation.traceScaleRoundOff;
	this.traceScaleUnit = transformation.traceScaleUnit;
	this.orientation = transformation.orientation;
}

/**
 * implementation of clone method for this class
 */
@Override
public Object clone()
{
	cgSeismicTransformation copy = (cgSeismicTransformation) super.clone();
	
	copy.listeners = new Vector<cgSeismicTransformationListener>();
	
	return copy;
}
/**
 * Update the transformation according to the scale being used.
 * @param userFlag Indicates if an event should be fired to notify listeners
 * about the transformation change.
 */
private void updateTransform(boolean userFlag) {
  double tx, ty;
  double newTraceScale, newSampleScale;

  ty = 0.0;
  tx = sampleCount * 0.5;
  newTraceScale = computeTraceScale(traceScale, traceScaleUnit);
  newSampleScale = computeSampleScale(sampleScale, sampleScaleUnit);
  ty *= newSampleScale;
  tx *= newTraceScale;

  if (getOrientation() == 12) {
	setTransform(newSampleScale, 0.0, 0.0,
				 newTraceScale, ty, tx);


	if(cgBaseSeismicView.singlePassFlag != 0) setTransform(newTraceScale, 0.0, 0.0,
					newSampleScale, tx, ty);
  }
  else
	setTransform(newTraceScale, 0.0, 0.0,
				 newSampleScale, tx, ty);

  if (userFlag) {
	fireTransformationChanged(new
							  cgSeismicTransformationEvent(this,
		cgSeismicTransformationEvent.TRANSFORMATION_CHANGED));
  }
}


/**
 * Given a scale factor and the trace scale unit compute a scale factor to use
 * for the X (trace direction) axis.
 * @param aTraceScale Trace scale
 * @param traceScaleUnit Trace scale unit, current supported values are:
 * TU_TRACES_PER_INCH, TU_TRACES_PER_CM, TU_INTER_TRACE_SPACING_MM
 * @return The scale factor to use for the X (trace direction) axis
 */
private double computeTraceScale(double aTraceScale, int traceScaleUnit) {
	  double newTraceScale;
	  int singlePassFlag = cgBaseSeismicView.singlePassFlag;

	  if (aTraceScale == 0.0)
		newTraceScale = 2.0;
	  else {

		if (traceScaleUnit == CG_TU_TRACES_PER_INCH && singlePassFlag == 0) {
		  newTraceScale = screenResolution / aTraceScale;
		}
		else if (traceScaleUnit == CG_TU_TRACES_PER_CM ) {
		  newTraceScale = dotsPerCm / aTraceScale;
		  if(singlePassFlag != 0) newTraceScale = dotsPerCm / 10 * aTraceScale;
		}else
		 newTraceScale = dotsPerCm / 10 * aTraceScale;

		if (traceScaleRoundOff) {
		  int temp = (int) (newTraceScale + 0.5);
		  if (temp < 1) temp = 1;
		  newTraceScale = temp;
		}
	  }

	  return newTraceScale;
}

/**
 * Given a scale factor and the sample scale unit compute a scale factor to use
 * for the Y (sample direction) axis.
 * @param aSampleScale Sample scale
 * @param sampleScaleUnit Sample scale unit, supported values are: SU_INCHES_PER_SECOND,
 * SU_CM_PER_SECOND, SU_FEET_PER_INCH, SU_METERS_PER_CM
 * @return The scale factor to use for the Y (sample direction) axis
 */
private double computeSampleScale(double aSampleScale, int sampleScaleUnit) {
  double newSampleScale;
  int singlePassFlag = cgBaseSeismicView.singlePassFlag;
  if (aSampleScale != 0) {
	if (sampleScaleUnit == CG_SU_INCHES_PER_SECOND){
	  newSampleScale = aSampleScale * screenResolution;
	  if(singlePassFlag == 0) return newSampleScale;
	}

	if (sampleScaleUnit == CG_SU_CM_PER_SECOND){
	  newSampleScale = aSampleScale * dotsPerCm;
	  if(singlePassFlag == 0) return newSampleScale;
	}

	if (sampleScaleUnit == CG_SU_FEET_PER_INCH){
	  newSampleScale = screenResolution / aSampleScale;
	  if(singlePassFlag == 0) return newSampleScale;
	}

	newSampleScale = dotsPerCm / aSampleScale;
	if(singlePassFlag == 0) return newSampleScale;
  }
  // no usable sample scale: derive it from the sample interval
  newSampleScale = 1.0 / sampleInterval;
  return newSampleScale;
}

/**
 * Sets scale factors for the current transformation.
 * @param traceScale Scale to use for the X (trace direction) axis.
 * @param sampleScale Scale to use for the Y (sample direction) axis.
 * @see setDataScale (double traceScale, double sampleScale, boolean updateFlag)
 */
public void setDataScale(double traceScale, double sampleScale) {
  setDataScale(traceScale, sampleScale, true);
}

/**
 * Sets scale factors for the current transformation.
 * @param traceScale Scale to use for the X (trace direction) axis.
 * @param sampleScale Scale to use for the Y (sample direction) axis.
 * @param updateFlag Indicates if an event should be fired to notify listeners
 * about the transformation change.
 */
public void setDataScale(double traceScale, double sampleScale, boolean updateFlag) {
  this.traceScale = traceScale;
  this.sampleScale = sampleScale;
  updateTransform(updateFlag);
}

/**
 * Retrives the scale used for the X (trace direction) axis.
 * @return The scale used for the X (trace direction) axis.
 * @see getTraceScaleUnit.
 */
public double getTraceScale() {
  int singlePassFlag = cgBaseSeismicView.singlePassFlag;
  if (traceScale != 0.0) {
	if(singlePassFlag == 0)
		return traceScale;
  }

  return (screenResolution / 2.0);
}

/**
 * Sets scale factor for the X (trace direction) axis.
 * @param traceScale Scale to use for the X (trace direction) axis.
 */
public void setTraceScale(double traceScale) {
  this.traceScale = traceScale;
  updateTransform(true);
}

/**
 * Scales the current data transformation with a scale factor relative to the
 * current transformation.
 * @param scaleFactor Trace direction (X) scale factor.
 * @param sampleSF Sample direction (Y) scale factor.
 * @see scaleDataTo(double scaleFactor, double sampleSF, boolean updateFlag)
 */
public void scaleDataTo(double scaleFactor, double sampleSF) {
  scaleDataTo(scaleFactor, sampleSF, true);
}

/**
 * Scales the current data transformation with a scale factor relative to the
 * current transformation.
 * @param scaleFactor Trace direction (X) scale factor.
 * @param sampleSF Sample direction (Y) scale factor.
 * @param userFlag Indicates if an event should be fired to notify listeners
 * about the transformation change.
 */
public void scaleDataTo(double scaleFactor, double sampleSF, boolean userFlag) {
  double newTraceScale=0.0, newSampleScale;
  int singlePassFlag = cgBaseSeismicView.singlePassFlag;
  if (getOrientation() == 12) {

	newSampleScale = scaleFactor;
	scaleFactor = sampleSF;
	sampleSF = newSampleScale;

	if(singlePassFlag != 0){
		newSampleScale = scaleFactor;
		scaleFactor = sampleSF;
		sampleSF = newSampleScale;
	}
  }

  if (traceScaleUnit == CG_TU_INTER_TRACE_SPACING_MM){
	newTraceScale = (getTraceScale() * scaleFactor);
  if(singlePassFlag != 0)
    newTraceScale = getTraceScale()/scaleFactor;
  }else
	newTraceScale = (getTraceScale()/scaleFactor);

  if (sampleScaleUnit == CG_SU_FEET_PER_INCH || sampleScaleUnit == CG_SU_METERS_PER_CM)
	sampleSF = 1 / sampleSF;
  setDataScale(newTraceScale, getSampleScale() * sampleSF,userFlag);

}

/**
 * Retrives the flag that indicates if the trace scale should be rounded to the
 * nearest integer.
 * @return true The trace scale is rounded to the nearest integer.
 * @return false The trace scale is not rounded to the nearest integer.
 */
public boolean getTraceScaleRoundOff() {
  return traceScaleRoundOff;
}

/**
 * Sets the flag that indicates if the trace scale should be rounded to the
 * nearest integer.
 * @param roundOff Value that indicates if the trace scale should be rounded
 * to the nearest integer.
 */
public void setTraceScaleRoundOff(boolean roundOff) {
  setTraceScaleRoundOff(roundOff,true);
}

/**
 * Sets the flag that indicates if the trace scale should be rounded to the
 * nearest integer.
 * @param roundOff Value that indicates if the trace scale should be rounded
 * to the nearest integer.
 * @param updateFlag Indicates if an event should be fired to notify listeners
 * about the transformation change.
 */
public void setTraceScaleRoundOff(boolean roundOff,boolean updateFlag) {
  traceScaleRoundOff = roundOff;
  updateTransform(updateFlag);
}

/**
 * Sets the round-off flag without recomputing the transformation or
 * notifying listeners.
 */
public void setTraceScaleRoundOffWithoutUpdate(boolean roundOff) {
  traceScaleRoundOff = roundOff;
}

/**
 * Retrives the scale used for the Y (sample direction) axis.
 * @return The scale used for the Y (sample direction) axis.
 * @see getSampleScaleUnit
 */
public double getSampleScale() {
  int singlePassFlag = cgBaseSeismicView.singlePassFlag;
  if (sampleScale != 0.0) {
	if(singlePassFlag == 0)
		return sampleScale;
  }

  // no sample scale set: derive it from the sample interval and the unit

  if (sampleScaleUnit == CG_SU_INCHES_PER_SECOND ){
	double startScale = 1.0 / sampleInterval / screenResolution;
  if(singlePassFlag == 0)
    return startScale;
  }
  if (sampleScaleUnit == CG_SU_CM_PER_SECOND ){
	double startScale = 1.0 / sampleInterval / dotsPerCm;
  if(singlePassFlag == 0)
    return startScale;
  }
  if (sampleScaleUnit == CG_SU_FEET_PER_INCH ){
  double startScale = screenResolution / (1.0/sampleInterval);
  if(singlePassFlag == 0)
    return startScale;
  }
  return dotsPerCm / (1.0/sampleInterval);
}

/**
 * Sets scale factor for the Y (sample direction) axis.
 * @param sampleScale Scale to use for the Y (sample direction) axis.
 */
public void setSampleScale(double sampleScale) {
  this.sampleScale = sampleScale;
  updateTransform(true);
}





/**
 * Retrives the factor used to identify the units being used for the X (trace
 * direction) axis.
 * @return The factor used to identify the units being used for the X (trace
 * direction) axis. Supported values: TU_TRACES_PER_INCH, TU_TRACES_PER_CM
 * and TU_INTER_TRACE_SPACING_MM.
 */

public int getTraceScaleUnit() {
  return traceScaleUnit;
}

/**
 * Retrives the factor used to identify the units being used for the Y (sample
 * direction) axis.
 * @return The factor used to identify the units being used for the Y (sample
 * direction) axis. Supported values: SU_INCHES_PER_SECOND, SU_CM_PER_SECOND,
 * SU_FEET_PER_INCH and SU_METERS_PER_CM.
 */
public int getSampleScaleUnit() {
  return sampleScaleUnit;
}

public int getOrientation() {
  return orientation;
}

/**
 * Sets the orientation to apply the transformation to. Possible values:
 * CG_HORIZONTAL_BOTTOM_DOWN, CG_HORIZONTAL_TOP_DOWN, CG_VERTICAL_RIGHT_DOWN,
 * and CG_VERTICAL_LEFT_DOWN
 * @param orientation Orientation to apply the transformation to.
 */
public void setOrientation(int orientation) {
  double scaleX, scaleY, translateX, translateY;

  orientation = cgSeismicImage.calculateOrientation(orientation);
  if (this.orientation == orientation)
	return;

  scaleX = getScaleX();
  scaleY = getScaleY();
  translateX = getTranslateX();
  translateY = getTranslateY();

  setTransform(scaleY, 0.0, 0.0, scaleX, translateY, translateX);

  this.orientation = orientation;
}

/**
 * Adds an object from a class that implements cgSeismicTransformationListener
 * to the list of listeners.
 * @param listener Object to be added to the listener list to be notified about
 * transformation changes.
 */
public void addTransformationListener(cgSeismicTransformationListener listener)
{
   listeners.addElement(listener);
}

/**
 * Removes an object from the list of listeners.
 * @param listener Object to be removed from the list of listeners.
 */
public void removeTransformationListener(cgSeismicTransformationListener listener) {
  listeners.removeElement(listener);
}

/**
 * Notifies every element in the list of listeners.
 * @param tEvent Object used to notify listeners.
 */
private void fireTransformationChanged(cgSeismicTransformationEvent tEvent) {
  int singlePassFlag = cgBaseSeismicView.singlePassFlag;

  for (cgSeismicTransformationListener tListener : listeners) {
	tListener.transformationChanged(tEvent);
	if(singlePassFlag != 0) break;
  }
}

// Scales the current matrix; for feet/inch and meters/cm sample units the
// scale factors are applied inversely
@Override
public void scaleTransformation(double scaleFactorX, double scaleFactorY){

	int command = cgBaseSeismicView.singlePassFlag;

	double [] st = new double[6];
	boolean inverse = false;
	if(this.sampleScaleUnit == CG_SU_FEET_PER_INCH || this.sampleScaleUnit == CG_SU_METERS_PER_CM) inverse = true;

	this.getMatrix(st);

	if( getOrientation() == 3) {

			st[0] *= scaleFactorX;
			st[4] *= scaleFactorX;

		if(inverse) {
			st[3] /= scaleFactorY;
			st[5] /= scaleFactorY;
		  if(command == 0){
			  setTransform(st[0], st[1], st[2], st[3],  st[4],  st[5]);
			return;
		  }
		}

			st[3] *= scaleFactorY;
			st[5] *= scaleFactorY;

		if(command == 0){
			  setTransform(st[0], st[1], st[2], st[3],  st[4],  st[5]);
			return;
		}

	}

	if(inverse) {
		st[0] /= scaleFactorX;
		st[4] /= scaleFactorX;
		if(command != 0){
			st[0] *= scaleFactorX;
			st[4] *= scaleFactorX;
		}
	}else{
		st[0] *= scaleFactorX;
		st[4] *= scaleFactorX;
	}

		st[3] *= scaleFactorY;
		st[5] *= scaleFactorY;

	this.setTransform(st[0], st[1], st[2], st[3],  st[4],  st[5]);

}
}
