/*
 * Places the vertical sample axis in model space, shifted by the start value from the seismic
 * reader's metadata.
 */
package com.quavilio.jgeo.seismic.view.internal.plot;

import com.quavilio.jcarnac2d.axes.cgAxisView;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jgeo.seismic.view.cgBaseSeismicView;

/**
 * This class sets the bounding box for the vertical sample axis.
 */

public class cgSeismicSampleVerticalAxisBoundingBox implements cgSeismicAxisBoundingBox {

    /** Creates a new instance of cgSeismicSampleVerticalAxisBoundingBox */
    public cgSeismicSampleVerticalAxisBoundingBox() {
    }
    
    public void setBoundingBox( cgAxisView axisView, cgRect rect, cgBaseSeismicView view  ) {
        
        double start = view.getPipeline().getSeismicReader().getMetaData().getStartValue();
        // The shift applies to the vertical extent only: rect bottom 0 and top 2000 with start
        // value 4 give a model interval of 4 to 2004, while the horizontal extent stays 0 to 1.
        cgRect newRect = new cgRect( 0,
                                     rect.getBottom() + start,
                                     1,
                                     rect.getTop() + start );
        
        axisView.setModelInterval( newRect.getBottom(), newRect.getTop(), false );
        
        axisView.getAxisShape().setBoundingBox( newRect, false );
        // Moves the view to position 0,0 while keeping its current width and height.
        axisView.setBounds( 0, 0, axisView.getSize().width, axisView.getSize().height );
    }
}
