/*
 * Chooses a cache mode for a plot view by comparing the area of its limits with the view's
 * smart-cache threshold.
 */
package com.quavilio.jcarnac2d.view;

import java.awt.Dimension;

public class cgSmartCacheManager {
    public int getCacheMode(cgPlotView view){
        // Mode 2 is the result whenever the area exceeds the threshold.
        int cacheMode = 2;
        Dimension limits = view.getLimits();
        // Widening to long prevents int overflow: 50000 x 50000 = 2,500,000,000 exceeds
        // Integer.MAX_VALUE but fits in a long. An area equal to the threshold counts as within it
        // and gives mode 1.
        if ((long)(limits.width)*(long)(limits.height)<=view.getSmartCacheLimits()){
            cacheMode = 1;
        }        
        return cacheMode;
    }
}
