package com.quavilio.jcarnac2d.axes.renderers.internal.alignment;

import com.quavilio.jcarnac2d.axes.renderers.internal.cgAxisLabelParameters;

/**
 * Chooses the anchor of a label from the side of the axis, the kind of tick and the
 * quadrant of the label rotation.
 */
public interface cgAlignmentFromQuadCalculator {

    /**
     * Returns the anchor code of the label.
     */
    int getAlignment(cgAxisLabelParameters labelParams);
}
