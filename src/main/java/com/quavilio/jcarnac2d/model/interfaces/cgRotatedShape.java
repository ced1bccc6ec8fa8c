package com.quavilio.jcarnac2d.model.interfaces;

import com.quavilio.jcarnac2d.util.cgTransformation;

import java.awt.geom.Point2D;

/**
 * A shape that can be rotated about its centre.
 */
public interface cgRotatedShape {

    /**
     * Returns the rotation angle in radians.
     */
    public float getRotationAngle();

    /**
     * Sets the rotation angle in radians.
     */
    public void rotate(float angle);

    /**
     * Returns the centre of rotation in model coordinates.
     * @param t Model to device transformation, may be null.
     */
    public Point2D getRotationCenter(cgTransformation t);
}
