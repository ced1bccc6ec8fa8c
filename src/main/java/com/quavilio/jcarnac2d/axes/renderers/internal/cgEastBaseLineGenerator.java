package com.quavilio.jcarnac2d.axes.renderers.internal;

import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.model.shapes.cgLine;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;

/** A concrete implementation for generating base line shapes for the EAST axis. */

public class cgEastBaseLineGenerator implements cgBaseLineGenerator {
    public cgEastBaseLineGenerator() {
    }

    /** Returns the east base-line as a cgLine along the left edge of the bounding box.
     *
     * @param outerBox The bounding box of axis in pixels.
     * @return the east base-line shape
     */

    public cgShape generateBaseLine(cgRect outerBox, cgTransformation tc) {
        // The east axis runs along the left edge of its box, from bottom to top. Its ticks and
        // labels extend rightward from this edge, by adding tickSize to getLeft().
        cgLine l;

        l = new cgLine();

        l.setLine(outerBox.getLeft(),
                outerBox.getBottom(),
                outerBox.getLeft(),
                outerBox.getTop());

        return l;
    }
}
