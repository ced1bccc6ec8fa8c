package com.quavilio.jcarnac2d.axes.renderers.internal;

import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.model.shapes.cgSymbol;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;

/** Generates ticks with fixed size shapes for HORIZONTAL axis. */

public class cgHorizontalFixedTickShapeGenerator extends cgAbstractTickShapeGenerator {
    public cgHorizontalFixedTickShapeGenerator() {
    }

    /** Returns a vertical line symbol as a HORIZONTAL axis tick.
     *
     * @param outerBox the bounding box of the axis area in pixels
     * @param transform the transformation required to convert between user and pixel coordinates
     * @param position the position of the tick in user coordinates (x value of the tick)
     * @param tickSize the size of the tick
     * @return the constructed tick shape
     */

    public cgShape generateTickShape(cgRect outerBox, cgTransformation transform, double position, double tickSize) {
        // The tick is placed at the vertical middle of the box, the same line the horizontal base
        // line uses.
        double x = position, y = (outerBox.getBottom() + outerBox.getTop())/2;
        // Width and height are both tickSize, and verticalPainter draws through the full height.
        // So the tick is tickSize long, crossing the base line.
        return new cgSymbol(x, y, tickSize, tickSize, 5, verticalPainter, false, true);
    }
}
