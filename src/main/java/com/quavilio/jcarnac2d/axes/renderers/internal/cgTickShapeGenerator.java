package com.quavilio.jcarnac2d.axes.renderers.internal;

import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;

/**
 * Makes the tick shapes of an axis on one side of its box.
 */
public interface cgTickShapeGenerator {

    /**
     * Returns the tick of the given size at the given position.
     */
    cgShape generateTickShape(cgRect outerBox, cgTransformation transformation, double position, double size);
}
