package com.quavilio.jcarnac2d.axes.renderers.internal;

import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.model.shapes.cgLine;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;

/** Generates ticks with scalable size shapes for the EAST axis. */

public class cgEastScalableTickShapeGenerator extends cgAbstractTickShapeGenerator {
    public cgEastScalableTickShapeGenerator() {
    }

    /** Returns a line as an EAST axis tick.
     *
     * @param outerBox the bounding box of the axis area in pixels
     * @param transform the transformation required to convert between user and pixel coordinates
     * @param position the position of the tick in user coordinates
     * @param tickSize the length of the tick
     * @return the constructed line shape
     */

    public cgShape generateTickShape(cgRect outerBox, cgTransformation transform, double position, double tickSize) {
        // The tick starts on the left edge and extends tickSize to the right in the box's units,
        // at constant y = position.
        double x1 = outerBox.getLeft();
        double y1 = position;
        double x2 = outerBox.getLeft() + tickSize;
        double y2 = y1;

        return new cgLine(x1, y1, x2, y2);
    }
}
