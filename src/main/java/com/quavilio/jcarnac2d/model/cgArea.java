package com.quavilio.jcarnac2d.model;

import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;

/**
 * Anything that covers an area of the model: shapes, rectangles, parsed SVG elements.
 */
public interface cgArea {

    /**
     * Returns the bounding box in model coordinates.
     * @param t Model to device transformation, may be null.
     */
    public cgRect getBoundingBox(cgTransformation t);
}
