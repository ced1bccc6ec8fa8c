package com.quavilio.jcarnac2d.model;

import com.quavilio.jcarnac2d.util.cgTransformation;

/**
 * A shape whose geometry can be changed by a transformation.
 */
public interface cgTransformable {

    /**
     * Applies the transformation to the geometry.
     */
    public void applyTransformation(cgTransformation t);

    /**
     * Returns the bit mask of the transformations the shape allows; bit 1 is translation.
     */
    public int getAllowedTransformationType();
}
