package com.quavilio.jcarnac2d.axes.renderers;

import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;

import java.text.Format;

/**
 * Makes the shapes of an axis: its base line, ticks and labels.
 *
 * @see cgAbstractAxisRenderer
 */
public interface cgAxisRenderer {

    /**
     * Returns the base line of an axis of the given orientation.
     */
    cgShape getBaseLine(int axisOrientation, cgRect boundingBox, cgTransformation parentTransformation);

    /**
     * Returns the tick for the given value at the given position.
     */
    cgShape getTick(int axisOrientation, cgRect boundingBox, cgTransformation parentTransformation,
            Object value, double position, int depth, int tickType);

    /**
     * Returns the label for the given value at the given position, or null for none.
     */
    cgShape getLabel(int axisOrientation, cgRect boundingBox, cgTransformation parentTransformation,
            Object value, double position, int depth, int tickType);

    /**
     * Returns the format of the labels of the given tick type.
     */
    Format getLabelFormat(int tickType);
}
