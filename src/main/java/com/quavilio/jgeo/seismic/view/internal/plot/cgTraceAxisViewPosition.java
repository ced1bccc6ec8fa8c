/*
 * Positions the trace axis at the main view's horizontal scroll offset with y fixed at 0, so it
 * follows horizontal scrolling only.
 */
package com.quavilio.jgeo.seismic.view.internal.plot;

import com.quavilio.jgeo.seismic.view.cgBaseSeismicView;

import java.awt.Point;

public class cgTraceAxisViewPosition
   implements cgSeismicAxisViewPosition
{
   public Point   getViewPosition(cgBaseSeismicView seismic_view)
   {
      return new Point(seismic_view.getMainView().getViewPosition().x,0);
   }
}
