/*
 * Holds the inputs for building one axis tick: orientation, bounding box, axis transformation, the
 * tick object and position, and its type, grade, size and graphic attribute. The constructor
 * stores each argument as given. Every field has a plain getter and setter, so a caller can change
 * single values after construction.
 */
package com.quavilio.jcarnac2d.axes.renderers.internal;

import com.quavilio.jcarnac2d.model.attributes.cgGraphicAttribute;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;

/**
 * cgAxisTickParameters contains all the information needed to create an object that represents a Tick on an axis.
 */
public class cgAxisTickParameters {
    private int axisOrientation;
    private cgRect boundingBox;
    /**
     * Kept as the raw object; unlike cgAxisLabelParameters, no Format is applied and no string is
     * derived here.
     */
    private Object tickObject;
    private double position;
    private double tickSize;
    private int tickType;
    private int tickGrade;
    private cgTransformation axisTransformation;
    /**
     * Package-visible, unlike the other fields, so code in this package can read it without the
     * getter.
     */
    cgGraphicAttribute tickAttribute;
    
    /**
     * Stores references as passed and checks no argument, so a null box, transformation or
     * attribute stays null.
     */
    public cgAxisTickParameters(int axisOrientation,
                                cgRect boundingBox,
                                cgTransformation tf,
                                Object  tickObject,
                                double  position,
                                int tickType,
                                int tickGrade,
                                double tickSize,
                                cgGraphicAttribute tickAttribute) {
        this.axisOrientation = axisOrientation;
        this.boundingBox = boundingBox;
        this.axisTransformation = tf;
        this.tickObject = tickObject;
        this.position = position;
        this.tickType = tickType;
        this.tickGrade = tickGrade;
        this.tickSize = tickSize;
	this.tickAttribute = tickAttribute;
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

    public Object getTickObject() {
        return tickObject;
    }

    public double getPosition() {
        return position;
    }

    public double getTickSize() {
        return tickSize;
    }

    public int getTickType() {
        return tickType;
    }

    public int getTickGrade() {
        return tickGrade;
    }
    
    public cgGraphicAttribute getTickAttribute() {
        return tickAttribute;
    }

    public void setAxisOrientation(int axisOrientation) {
        this.axisOrientation = axisOrientation;
    }

    public void setBoundingBox(cgRect boundingBox) {
        this.boundingBox = boundingBox;
    }

    public void setTickObject(Object tickObject) {
        this.tickObject = tickObject;
    }

    public void setPosition(double position) {
        this.position = position;
    }

    public void setTickSize(double tickSize) {
        this.tickSize = tickSize;
    }

    public void setTickType(int tickType) {
        this.tickType = tickType;
    }

    public void setTickGrade(int tickGrade) {
        this.tickGrade = tickGrade;
    }

    public void setAxisTransformation(cgTransformation axisTransformation) {
        this.axisTransformation = axisTransformation;
    }

    public void setTickAttribute(cgGraphicAttribute tickAttribute) {
        this.tickAttribute = tickAttribute;
    }
}
