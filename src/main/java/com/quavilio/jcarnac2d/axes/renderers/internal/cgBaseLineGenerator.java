package com.quavilio.jcarnac2d.axes.renderers.internal;

import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;

/** Generates the base line shape of an axis. */

public interface cgBaseLineGenerator {

    /**
     * Returns the base line of the axis whose area is the given box.
     *
     * @param outerBox the bounding box of the axis area
     * @param tc the transformation of the axis
     * @return the base line shape
     */
    public cgShape generateBaseLine(cgRect outerBox, cgTransformation tc);
}
