/*
 * Builds the vertical axis range from the given rectangle's vertical extent, shifted by the start
 * value in the seismic reader's metadata. It pushes that range into both the axis view's model
 * interval and its axis shape, then re-applies the view's current size.
 */
package com.quavilio.jgeo.seismic.view.internal.plot;

import com.quavilio.jcarnac2d.axes.cgAxisView;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jgeo.seismic.view.cgBaseSeismicView;

public class cgSeismicVerticalAxisBoundingBox
   implements cgSeismicAxisBoundingBox
{
   public void    setBoundingBox(cgAxisView view,cgRect rect,cgBaseSeismicView seismic_view)
   {
      // Both vertical ends are shifted by the same start value. For example, a rect bottom of 0
      // and top of 500 with a start value of 100 put 100 and 600 into the box.
      double     offset = seismic_view.getPipeline().getSeismicReader().getMetaData().getStartValue();
      cgRect     bbox = new cgRect(0,rect.getBottom()+offset,1,rect.getTop()+offset);
      
      view.setModelInterval(bbox.getBottom(),bbox.getTop(),false);
      view.getAxisShape().setBoundingBox(bbox,false);
      
      // Re-applies the view's own current size at origin (0,0) after the model interval and shape
      // box have changed.
      view.setBounds(0,0,view.getSize().width,view.getSize().height);
   }
}
