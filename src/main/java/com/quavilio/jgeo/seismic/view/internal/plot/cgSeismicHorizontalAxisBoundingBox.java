package com.quavilio.jgeo.seismic.view.internal.plot;

import com.quavilio.jcarnac2d.axes.cgAxisView;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jgeo.seismic.view.cgBaseSeismicView;

/**
 * This class sets the bounding box for a horizontal axis, offset by the
 * start value of the seismic data.
 */

public class cgSeismicHorizontalAxisBoundingBox implements cgSeismicAxisBoundingBox {

    /** Creates a new instance of cgSeismicHorizontalAxisBoundingBox */
    public cgSeismicHorizontalAxisBoundingBox() {
    }
    
    public void setBoundingBox( cgAxisView axisView, cgRect rect, cgBaseSeismicView view ) {
        double start = view.getPipeline().getSeismicReader().getMetaData().getStartValue();
        cgRect newRect = new cgRect( rect.getLeft()  + start,
                                     0,
                                     rect.getRight() + start,
                                     1 );
            
        axisView.setModelInterval( newRect.getLeft(), newRect.getRight(), false );
        
        axisView.getAxisShape().setBoundingBox( newRect, false );
        axisView.setBounds( 0, 0, axisView.getSize().width, axisView.getSize().height );
    }
}
