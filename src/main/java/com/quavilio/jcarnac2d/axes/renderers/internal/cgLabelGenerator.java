package com.quavilio.jcarnac2d.axes.renderers.internal;

import com.quavilio.jcarnac2d.model.interfaces.cgShape;

/**
 * Makes the label shapes of an axis on one side of its box.
 */
public interface cgLabelGenerator {

    /**
     * Returns the label described by the parameters.
     */
    cgShape generateAxisLabel(cgAxisLabelParameters parameters);
}
