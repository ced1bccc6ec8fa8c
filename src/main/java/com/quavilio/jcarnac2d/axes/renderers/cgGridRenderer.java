package com.quavilio.jcarnac2d.axes.renderers;

import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;

/**
 * Makes the lines of a grid.
 *
 * @see cgRegularGridRenderer
 * @see cgMajorMinorGridRenderer
 */
public interface cgGridRenderer {

    /**
     * Returns the horizontal grid line for the given value at the given position.
     */
    cgShape getHorizontalLine(cgRect boundingBox, cgTransformation parentTransformation,
            Object value, double position, int depth, int tickType);

    /**
     * Returns the vertical grid line for the given value at the given position.
     */
    cgShape getVerticalLine(cgRect boundingBox, cgTransformation parentTransformation,
            Object value, double position, int depth, int tickType);
}
