package com.quavilio.jcarnac2d.axes.renderers.internal;

import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.model.shapes.cgLine;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;

/** A concrete implementation for generating base line shapes for the HORIZONTAL axis. */

public class cgHorizontalBaseLineGenerator implements cgBaseLineGenerator {
    public cgHorizontalBaseLineGenerator() {
    }

    /** Returns the horizontal base-line as a cgLine through the vertical middle of the bounding box.
     *
     * @param outerBox The bounding box of axis in pixels.
     * @return the horizontal base-line shape
     */

    public cgShape generateBaseLine(cgRect outerBox, cgTransformation tc) {
        // The base line spans the full width of the box at its vertical middle. For example,
        // bottom 10 and top 31 give y 20.5.
        cgLine l;

        l = new cgLine();

        /* For HORIZONTAL baseLine the y1 will be the same as the y2*/
        l.setLine(outerBox.getLeft(),
                (outerBox.getBottom() + outerBox.getTop()) / 2.0,
                outerBox.getRight(),
                (outerBox.getBottom() + outerBox.getTop()) / 2.0);

        return l;
    }
}
