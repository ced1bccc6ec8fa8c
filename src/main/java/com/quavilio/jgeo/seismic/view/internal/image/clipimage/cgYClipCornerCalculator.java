/*
 * Source y bounds are the new view's bottom and top measured from the old view's bottom, and
 * target bounds are its own; old bottom 20 and new 40..90 give source 20..70 and target 40..90.
 */
package com.quavilio.jgeo.seismic.view.internal.image.clipimage;

import com.quavilio.jcarnac2d.util.cgRect;

public class cgYClipCornerCalculator implements cgClipCornerCalculator{
	public void calculateClipCorners(cgRect boundsOldViewRect, cgRect boundsNewViewRect, cgClipCorners sourceCorners, cgClipCorners targetCorners){
			sourceCorners.setY1((int)((boundsNewViewRect.getBottom() - boundsOldViewRect.getBottom())));
			sourceCorners.setY2((int) ((boundsNewViewRect.getTop() - boundsOldViewRect.getBottom())));
					
			targetCorners.setY1((int)(boundsNewViewRect.getBottom()));
			targetCorners.setY2((int) (boundsNewViewRect.getTop()));
	}	
}
