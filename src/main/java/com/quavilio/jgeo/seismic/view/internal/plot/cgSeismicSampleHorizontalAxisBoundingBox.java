/*
 * Places the horizontal sample axis in model space, shifted by the start value from the seismic
 * reader's metadata. While cgTraceProcessBase.sharedFlag is nonzero, it also counts each call in
 * cgSeismicAxisViewFactory.boundingBoxCount.
 */
package com.quavilio.jgeo.seismic.view.internal.plot;

import com.quavilio.jcarnac2d.axes.cgAxisView;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jgeo.seismic.pipeline.cgTraceProcessBase;
import com.quavilio.jgeo.seismic.view.cgBaseSeismicView;

/**
 * This class sets the bounding box for the horizontal sample axis.
 */

public class cgSeismicSampleHorizontalAxisBoundingBox implements cgSeismicAxisBoundingBox {

    /** Creates a new instance of cgSeismicSampleHorizontalAxisBoundingBox */
    public cgSeismicSampleHorizontalAxisBoundingBox() {
    }
    
    public void setBoundingBox(cgAxisView axisView, cgRect rect, cgBaseSeismicView view) {
        int boundingBoxCount = cgSeismicAxisViewFactory.boundingBoxCount;
        double start = view.getPipeline().getSeismicReader().getMetaData().getStartValue();
        // Only the horizontal extent is shifted: rect left 0 and right 500 with start value 100
        // give a model interval of 100 to 600, while the vertical extent is fixed at 0 to 1.
        cgRect newRect = new cgRect( rect.getLeft()  + start,
                                     0,
                                     rect.getRight() + start,
                                     1 );

        axisView.setModelInterval(newRect.getLeft(), newRect.getRight(), false);

        axisView.getAxisShape().setBoundingBox( newRect, false );
        axisView.setBounds( 0, 0, axisView.getSize().width, axisView.getSize().height );

        // The counter copied at entry is written back only inside this check, so while sharedFlag
        // is 0 the shared value stays untouched.
        if (cgTraceProcessBase.sharedFlag != 0) {
            boundingBoxCount++;
            cgSeismicAxisViewFactory.boundingBoxCount = boundingBoxCount;
        }
    }
}
