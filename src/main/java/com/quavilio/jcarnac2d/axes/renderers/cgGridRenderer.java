package com.quavilio.jcarnac2d.axes.renderers;

import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;

/**
 * Makes the lines of a grid, one for each value of a tick generator.
 */
public interface cgGridRenderer {

    /**
     * Returns the horizontal line across the box at the given position.
     * @param depth    the tick type (1 first, 2 middle, 3 last)
     * @param tickType the tick grade (1 major, -1 minor)
     */
    public cgShape getHorizontalLine(cgRect boundingBox, cgTransformation parentTransformation, Object value,
            double position, int depth, int tickType);

    /**
     * Returns the vertical line across the box at the given position.
     * @param depth    the tick type (1 first, 2 middle, 3 last)
     * @param tickType the tick grade (1 major, -1 minor)
     */
    public cgShape getVerticalLine(cgRect boundingBox, cgTransformation parentTransformation, Object value,
            double position, int depth, int tickType);
}
