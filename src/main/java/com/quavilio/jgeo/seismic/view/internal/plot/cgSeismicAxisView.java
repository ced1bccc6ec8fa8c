package com.quavilio.jgeo.seismic.view.internal.plot;

import com.quavilio.jcarnac2d.axes.cgAxisView;
import com.quavilio.jcarnac2d.axes.renderers.cgAxisRenderer;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.util.axes.TickGenerator;

/**
 * Creates the axis view of a seismic plot for one axis, orientation and side.
 * See cgSeismicAxisViewFactory.
 */
public interface cgSeismicAxisView {

    /**
     * Returns a new axis view spanning the bounds along the axis.
     */
    cgAxisView newAxisViewInstance(cgRect bounds, TickGenerator ticks, cgAxisRenderer axisRenderer);
}
