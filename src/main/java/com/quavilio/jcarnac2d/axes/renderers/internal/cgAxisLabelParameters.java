/*
 * Gathers what a label generator needs to build one axis tick label: orientation, bounding box,
 * transformation, position, tick type, tick, label and gap sizes, angle and display text. The
 * constructor fills most values and turns the label object into text through setLabelString. The
 * angle and graphic attribute are set only by their setters afterwards. Label generators read
 * everything through the getters, and cgAbstractLabelGenerator combines orientation, tick type and
 * angle to pick the text alignment.
 */
package com.quavilio.jcarnac2d.axes.renderers.internal;

import com.quavilio.jcarnac2d.model.attributes.cgGraphicAttribute;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;

import java.text.Format;

/**
 * cgAxisLabelParameters contains all the information needed to create an object that represents a tick label for an axis.
 */
public class cgAxisLabelParameters {
    private int axisOrientation;
    private cgRect boundingBox;
    /**
     * Package-visible; holds the last Format given to setLabelString(Object, Format), even when
     * formatting with it failed.
     */
    Format format;
    private double labelPosition;
    private double tickSize;
    private double labelSize;
    private double gapSize;
    /**
     * The constructor does not set this, so it stays 0 until setLabelAngle is called;
     * computeAlignment derives the rotation quadrant from it, so set it before asking a generator
     * for the label.
     */
    private float labelAngle;
    private cgTransformation axisTransformation;
    private String labelString;
    private int tickType;
    /**
     * Package-visible and left null by the constructor; only setLabelAttribute fills it.
     */
    cgGraphicAttribute labelAttribute;

    public static int instanceCount;

    public cgAxisLabelParameters(int axisOrientation,
                                 cgRect boundingBox,
                                 cgTransformation tf,
                                 Object  labelObject,
                                 double  labelPosition,
                                 int tickType,
                                 double tickSize,
                                 double labelSize,
                                 double gapSize,
                                 Format format) {
        this.axisOrientation = axisOrientation;
        this.boundingBox = boundingBox;
        this.axisTransformation = tf;
        this.labelPosition = labelPosition;
        this.tickType = tickType;
        this.tickSize = tickSize;
        this.labelSize = labelSize;
        this.gapSize = gapSize;
        // The object is turned into a String once here, so later changes to the object do not
        // reach the stored label.
        setLabelString(labelObject, format);

    }

    public int getAxisOrientation() {
        return axisOrientation;
    }

    public cgTransformation getAxisTransformation() {
        return axisTransformation;
    }

    public cgRect getBoundingBox() {
        return boundingBox;
    }

    public Format getFormat() {
        return format;
    }

    public double getGapSize() {
        return gapSize;
    }

    public String getLabelString() {
        return labelString;
    }

    public cgGraphicAttribute getLabelAttribute() {
        return labelAttribute;
    }

    public float getLabelAngle() {
        return labelAngle;
    }

    public double getLabelPosition() {
        return labelPosition;
    }

    public double getLabelSize() {
        return labelSize;
    }

    public double getTickSize() {
        return tickSize;
    }

    public int getTickType() {
        return tickType;
    }

    public void setAxisOrientation(int axisOrientation) {
        this.axisOrientation = axisOrientation;
    }

    public void setBoundingBox(cgRect boundingBox) {
        this.boundingBox = boundingBox;
    }

    public void setGapSize(double gapSize) {
        this.gapSize = gapSize;
    }

    public void setLabelAttribute(cgGraphicAttribute labelAttribute) {
        this.labelAttribute = labelAttribute;
    }

    public void setLabelAngle(float labelAngle) {
        this.labelAngle = labelAngle;
    }

    public void setLabelPosition(double labelPosition) {
        this.labelPosition = labelPosition;
    }

    public void setLabelSize(double labelSize) {
        this.labelSize = labelSize;
    }

    /**
     * Replaces the text without touching format, so getFormat may no longer describe the stored
     * string.
     */
    public void setLabelString(String labelString) {
        this.labelString = labelString;
    }

    /**
     * Falls back to obj.toString() when fmt is null or throws IllegalArgumentException, as a
     * NumberFormat does when given a String; with a null fmt and a null obj the toString call
     * throws NullPointerException.
     */
    public void setLabelString(Object obj, Format fmt) {
        this.format = fmt;
        boolean formatFailed = (fmt == null);
        if (!formatFailed) {
            try {
               this.labelString = fmt.format(obj);
            } catch (IllegalArgumentException e) {
               formatFailed = true;
            }
        }
        if (formatFailed) {
            labelString = obj.toString();
        }
    }

    public void setTickSize(double tickSize) {
        this.tickSize = tickSize;
    }

    public void setTickType(int tickType) {
        this.tickType = tickType;
    }

    public void setAxisTransformation(cgTransformation axisTransformation) {
        this.axisTransformation = axisTransformation;
    }
}
