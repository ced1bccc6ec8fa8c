package com.quavilio.jcarnac2d.axes.renderers.internal;

import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;

/** Generates the tick shapes of an axis. */

public interface cgTickShapeGenerator {

    /**
     * Returns the tick shape at the given position along the axis.
     *
     * @param outerBox the bounding box of the axis area
     * @param tc the transformation of the axis
     * @param position the position of the tick in user coordinates
     * @param size the size of the tick
     * @return the tick shape
     */
    public cgShape generateTickShape(cgRect outerBox, cgTransformation tc, double position, double size);
}
