package com.quavilio.jcarnac2d.axes.renderers.internal;

import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.model.shapes.cgSymbol;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;

/** Generates ticks with fixed size shapes for the EAST axis. */

public class cgEastFixedTickShapeGenerator extends cgAbstractTickShapeGenerator {
    public cgEastFixedTickShapeGenerator() {
    }

    /** Returns a horizontal line symbol as an EAST axis tick.
     *
     * @param outerBox the bounding box of the axis area in pixels
     * @param transform the transformation required to convert between user and pixel coordinates
     * @param position the position of the tick in user coordinates
     * @param tickSize the size of the tick
     * @return the constructed tick shape
     */

    public cgShape generateTickShape(cgRect outerBox, cgTransformation transform, double position, double tickSize) {
        double x = outerBox.getLeft();
        double y = position;
        // Width and height are both tickSize, and horizontalPainter draws across the full width.
        // So the tick is tickSize long and sits at the left edge, at the tick position.
        return new cgSymbol(x, y, tickSize, tickSize, 7, horizontalPainter, false, true);
    }
}
