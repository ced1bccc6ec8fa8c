/*
 * Paints the stacked views in list order, so later views land on top of earlier ones. Each view
 * gets its own graphics context, moved and clipped to its bounds. Views outside the current clip
 * are skipped. Dirty components are repainted once and their mark is cleared, while clean plot
 * views paint with their cache held.
 */
package com.quavilio.jcarnac2d.view;

import java.awt.Component;
import java.awt.Graphics;
import java.util.List;

import javax.swing.JComponent;

/**
 * A stacked plot view that paints all of its visible views on top of
 * each other.
 */
public class cgLayeredPlotView extends cgStackedPlotView {

  private static final long serialVersionUID = 7648302691835964681L;

  protected void publishViews(Graphics g){
    boolean doFilter  = cgCarnacComponent.breakFlag != 0;

    List components = getViews();
    for(int i=0; i < components.size();i++) {
      Component component = (Component)components.get(i);

      // In the usual path only visible views are painted, and each is made opaque first so it
      // fills its own area.
      if(component.isVisible() || doFilter) {
        if(component instanceof JComponent)
          ((JComponent)component).setOpaque(true);

        // The child context's origin is the view's top-left corner, so the view paints in its own
        // coordinates. The finally block disposes it even when painting throws.
        Graphics g2 = g.create(component.getBounds().x, component.getBounds().y,
                               component.getBounds().width, component.getBounds().height);
        try {
          if(component.getBounds().intersects(g.getClipBounds())) {
            if(component instanceof cgDirtyComponent) {
              cgDirtyComponent dirty = (cgDirtyComponent)component;
              // A dirty view is painted and its mark cleared, and continue then skips the
              // cache-holding paint below.
              if(dirty.isDirty()) {
                component.paint(g2);
                dirty.setDirtyMark(false);
                if(!doFilter)
                  continue;
              }
              //hold the cache while painting
              if(component instanceof com.quavilio.jcarnac2d.view.cgPlotView) {
                com.quavilio.jcarnac2d.view.cgPlotView v = (com.quavilio.jcarnac2d.view.cgPlotView)component;
                // The cache is held for the paint call except in cache mode 3.
                if(v.getCacheMode()!=3)
                  v.holdCache();
                component.paint(g2);
                v.releaseCache();
                if(!doFilter)
                  continue;
              }
              if(component instanceof com.quavilio.jcarnac2d.view.cgStackedPlotView) {
                com.quavilio.jcarnac2d.view.cgStackedPlotView v = (com.quavilio.jcarnac2d.view.cgStackedPlotView)component;
                if(v.getCacheMode()!=3)
                  v.holdCache();
                v.paint(g2);
                v.releaseCache();
                if(!doFilter)
                  continue;
              }
              component.paint(g2);
              if(doFilter)
                component.paint(g);
            } else {
              // Views that are not cgDirtyComponent instances are painted directly, with no dirty
              // or cache handling.
              component.paint(g2);
            }
          }
        }
        finally {
          if(g2 != null) g2.dispose();
        }
      }
      if(doFilter)
        break;
    }
  }
}
