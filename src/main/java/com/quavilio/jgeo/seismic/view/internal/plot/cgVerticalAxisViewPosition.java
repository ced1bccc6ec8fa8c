/*
 * Positions the vertical axis at the main view's vertical scroll offset with x fixed at 0, so it
 * follows vertical scrolling only.
 */
package com.quavilio.jgeo.seismic.view.internal.plot;

import com.quavilio.jgeo.seismic.view.cgBaseSeismicView;

import java.awt.Point;

public class cgVerticalAxisViewPosition
   implements cgSeismicAxisViewPosition
{
   public Point   getViewPosition(cgBaseSeismicView seismic_view)
   {
      return new Point(0,seismic_view.getMainView().getViewPosition().y);
   }
}
