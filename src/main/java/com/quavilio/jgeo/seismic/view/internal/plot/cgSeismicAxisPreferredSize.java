package com.quavilio.jgeo.seismic.view.internal.plot;

import com.quavilio.jgeo.seismic.view.cgBaseSeismicView;

import java.awt.Dimension;

/**
 * Calculates the preferred size of an axis view of a seismic plot for one
 * orientation. See cgSeismicAxisViewFactory.
 */
public interface cgSeismicAxisPreferredSize {

    /**
     * Returns the preferred size of the axis: the length of the view along the
     * axis and the given axis width across it.
     */
    Dimension getPreferredSize(cgBaseSeismicView view, int axisWidth);
}
