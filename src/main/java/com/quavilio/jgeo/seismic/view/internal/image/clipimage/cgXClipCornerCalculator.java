/*
 * Source x bounds are the new view's left and right measured from the old view's left, and target
 * x bounds are the new view's own; old left 100 and new 150..250 give source 50..150 and target
 * 150..250.
 */
package com.quavilio.jgeo.seismic.view.internal.image.clipimage;

import com.quavilio.jcarnac2d.util.cgRect;

public class cgXClipCornerCalculator implements cgClipCornerCalculator {	
	public void calculateClipCorners(cgRect boundsOldViewRect, cgRect boundsNewViewRect, cgClipCorners sourceCorners, cgClipCorners targetCorners){
		// compute the source and target params
		sourceCorners.setX1((int)((boundsNewViewRect.getLeft() - boundsOldViewRect.getLeft())));
		sourceCorners.setX2((int)((boundsNewViewRect.getRight() - boundsOldViewRect.getLeft())));
				
		targetCorners.setX1((int) (boundsNewViewRect.getLeft()));
		targetCorners.setX2((int)(boundsNewViewRect.getRight()));
	}
}
