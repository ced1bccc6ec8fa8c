package com.quavilio.jcarnac2d.axes.renderers.internal;

import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;

/**
 * Makes the base line of an axis on one side of its box.
 */
public interface cgBaseLineGenerator {

    /**
     * Returns the base line for the given box.
     */
    cgShape generateBaseLine(cgRect outerBox, cgTransformation transformation);
}
