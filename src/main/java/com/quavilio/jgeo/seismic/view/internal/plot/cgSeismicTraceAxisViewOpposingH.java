package com.quavilio.jgeo.seismic.view.internal.plot;

import com.quavilio.jcarnac2d.axes.cgAxisView;
import com.quavilio.jcarnac2d.axes.renderers.cgAxisRenderer;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.view.cgAxisThumbView;
import com.quavilio.util.axes.TickGenerator;

/**
 * This class creates the opposing trace axis view spanning the vertical
 * extent of the bounds.
 */

public class cgSeismicTraceAxisViewOpposingH implements cgSeismicAxisView {

    /** Creates a new instance of cgSeismicTraceAxisViewOpposingH */
    public cgSeismicTraceAxisViewOpposingH() {
    }
    
    public cgAxisView newAxisViewInstance( cgRect bounds, TickGenerator ticks, cgAxisRenderer axisRenderer ) {
        return new cgAxisThumbView( 4, bounds.getBottom(), bounds.getTop(), ticks, axisRenderer );
    }
}
