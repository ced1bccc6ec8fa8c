package com.quavilio.jcarnac2d.model.svg.shapes;

import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;

/**
 * A paint given relative to the bounds of the shape it fills, fitted to those
 * bounds before the shape is drawn.
 */
public interface FitPaint {

    /**
     * Fits the paint to the bounds of the shape under the given transformation.
     */
    public void update(cgTransformation trans, cgRect clip);
}
