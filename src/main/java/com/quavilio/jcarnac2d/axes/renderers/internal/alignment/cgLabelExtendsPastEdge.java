package com.quavilio.jcarnac2d.axes.renderers.internal.alignment;

import com.quavilio.jcarnac2d.axes.renderers.internal.cgAxisLabelParameters;

/**
 * Keeps the label of the first or last tick inside the box of the axis.
 */
public interface cgLabelExtendsPastEdge {

    /**
     * Moves the label inside the box; returns whether it still extends past the edge.
     */
    boolean labelPastEdge(cgAxisLabelParameters params);
}
