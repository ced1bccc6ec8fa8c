package com.quavilio.jgeo.seismic.view.internal.plot;

import com.quavilio.jgeo.seismic.view.cgBaseSeismicView;

import java.awt.Dimension;

/**
 * This class calculates the preferred size for a horizontal axis view.
 */

public class cgSeismicHorizontalAxisPreferredSize implements cgSeismicAxisPreferredSize {

    /** Creates a new instance of cgSeismicHorizontalAxisPreferredSize */
    public cgSeismicHorizontalAxisPreferredSize() {
    }
    
    public Dimension getPreferredSize( cgBaseSeismicView view, int axisWidth ) {
        return( new Dimension( view.getWidth(), axisWidth ) );
    }
}
