package com.quavilio.jcarnac2d.axes.renderers.internal;

import com.quavilio.jcarnac2d.model.interfaces.cgShape;

/** Generates the tick label shapes of an axis. */

public interface cgLabelGenerator {

    /**
     * Returns the label shape described by the given parameters.
     */
    public cgShape generateAxisLabel(cgAxisLabelParameters cgAxisLabelParameters);
}
