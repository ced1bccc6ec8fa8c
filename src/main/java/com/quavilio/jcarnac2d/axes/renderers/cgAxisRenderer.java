package com.quavilio.jcarnac2d.axes.renderers;

import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;

/**
 * Makes the shapes of an axis: its base line, and a tick and a label for each value of the tick
 * generator.
 */
public interface cgAxisRenderer {

    /**
     * Returns the base line of an axis of the given orientation along the given box.
     */
    public cgShape getBaseLine(int axisOrientation, cgRect boundingBox, cgTransformation parentTransformation);

    /**
     * Returns the tick mark of a value at the given position along the axis.
     * @param depth    the tick type (1 first, 2 middle, 3 last)
     * @param tickType the tick grade (1 major, -1 minor)
     */
    public cgShape getTick(int axisOrientation, cgRect boundingBox, cgTransformation parentTransformation, Object value,
            double position, int depth, int tickType);

    /**
     * Returns the label of a value at the given position along the axis, or null when it has none.
     * @param depth    the tick type (1 first, 2 middle, 3 last)
     * @param tickType the tick grade (1 major, -1 minor)
     */
    public cgShape getLabel(int axisOrientation, cgRect boundingBox, cgTransformation parentTransformation, Object value,
            double position, int depth, int tickType);
}
