/*
 * Places the vertical trace axis in model space, using the rect's vertical extent unchanged.
 */
package com.quavilio.jgeo.seismic.view.internal.plot;

import com.quavilio.jcarnac2d.axes.cgAxisView;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jgeo.seismic.view.cgBaseSeismicView;

/**
 * Sets the bounding box for the vertical trace axis.
 */

public class cgSeismicTraceVerticalAxisBoundingBox implements cgSeismicAxisBoundingBox {

    /** Creates a new instance of cgSeismicTraceVerticalAxisBoundingBox */
    public cgSeismicTraceVerticalAxisBoundingBox() {
    }
    
    public void setBoundingBox( cgAxisView axisView, cgRect rect, cgBaseSeismicView view ) {
        
        // No start value is added: rect bottom 0 and top 120 give a model interval of 0 to 120,
        // with the horizontal extent fixed at 0 to 1.
        cgRect newRect = new cgRect( 0,
                                     rect.getBottom(),
                                     1,
                                     rect.getTop() );
            
        axisView.setModelInterval( newRect.getBottom(), newRect.getTop(), false );
        
        axisView.getAxisShape().setBoundingBox( newRect, false );
        // Moves the view to position 0,0 with its current size unchanged.
        axisView.setBounds( 0, 0, axisView.getSize().width, axisView.getSize().height );
    }
}
