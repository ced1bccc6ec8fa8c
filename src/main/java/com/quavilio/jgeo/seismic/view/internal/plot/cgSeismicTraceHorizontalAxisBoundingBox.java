/*
 * Places the horizontal trace axis in model space, using the rect's horizontal extent unchanged.
 */
package com.quavilio.jgeo.seismic.view.internal.plot;

import com.quavilio.jcarnac2d.axes.cgAxisView;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jgeo.seismic.view.cgBaseSeismicView;

/**
 * This class sets the bounding box for the horizontal trace axis.
 */

public class cgSeismicTraceHorizontalAxisBoundingBox implements cgSeismicAxisBoundingBox {

    /** Creates a new instance of cgSeismicTraceHorizontalAxisBoundingBox */
    public cgSeismicTraceHorizontalAxisBoundingBox() {
    }
    
    @Override
    public void setBoundingBox( cgAxisView axisView, cgRect rect, cgBaseSeismicView view ) {
        
        // Unlike the sample boxes, no start value is added here, so rect left 1 and right 240 give
        // a model interval of exactly 1 to 240.
        cgRect newRect = new cgRect( rect.getLeft(),
                                     0,
                                     rect.getRight(),
                                     1 );
        
        axisView.setModelInterval( newRect.getLeft(), newRect.getRight(), false );
        
        axisView.getAxisShape().setBoundingBox( newRect, false );
        // Moves the view to position 0,0 with its current size unchanged.
        axisView.setBounds( 0, 0, axisView.getSize().width, axisView.getSize().height );
    }
}
