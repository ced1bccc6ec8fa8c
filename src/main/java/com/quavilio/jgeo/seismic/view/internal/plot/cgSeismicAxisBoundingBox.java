package com.quavilio.jgeo.seismic.view.internal.plot;

import com.quavilio.jcarnac2d.axes.cgAxisView;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jgeo.seismic.view.cgBaseSeismicView;

/**
 * Sets the model interval and bounding box of an axis view of a seismic plot
 * for one axis and orientation. See cgSeismicAxisViewFactory.
 */
public interface cgSeismicAxisBoundingBox {

    /**
     * Sets the bounding box of the axis from the model limits of the view.
     */
    void setBoundingBox(cgAxisView axisView, cgRect rect, cgBaseSeismicView view);
}
