package com.quavilio.jcarnac2d.edit;

import com.quavilio.jcarnac2d.model.shapes.cgAbstractLegend;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.view.cgLegendView;

/**
 * Creates a legend in the rectangle the user dragged in a legend view.
 *
 * @see cgLegendView#createLegend(cgLegendFactory)
 */
public interface cgLegendFactory {

    /**
     * Creates the legend for the given view and device rectangle.
     */
    cgAbstractLegend createLegend(cgLegendView view, cgRect rect);
}
