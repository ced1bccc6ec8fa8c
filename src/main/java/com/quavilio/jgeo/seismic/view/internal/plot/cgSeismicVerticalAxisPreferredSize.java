/*
 * Gives the vertical axis the requested thickness as its width and the seismic view's current
 * height, so the axis spans the full view height.
 */
package com.quavilio.jgeo.seismic.view.internal.plot;

import com.quavilio.jgeo.seismic.view.cgBaseSeismicView;

import java.awt.Dimension;

public class cgSeismicVerticalAxisPreferredSize
   implements cgSeismicAxisPreferredSize
{
   public Dimension   getPreferredSize(cgBaseSeismicView seismic_view,int axis_size)
   {
      return new Dimension(axis_size,seismic_view.getHeight());
   }   
}
