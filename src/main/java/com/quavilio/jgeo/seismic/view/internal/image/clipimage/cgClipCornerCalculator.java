package com.quavilio.jgeo.seismic.view.internal.image.clipimage;

import com.quavilio.jcarnac2d.util.cgRect;

/**
 * Computes, for one axis, the corners of the part of a bitmap to draw (source)
 * and where it goes (target) when a clipped image is drawn.
 * @see cgXClipCornerCalculator
 * @see cgYClipCornerCalculator
 */
public interface cgClipCornerCalculator {

	/**
	 * Sets the source and target corners of one axis.
	 * @param boundsOldViewRect the bounds of the whole bitmap
	 * @param boundsNewViewRect the bounds of the visible clipped part in bitmap coordinates
	 * @param sourceCorners the corners in the bitmap, set by this method
	 * @param targetCorners the corners on the graphics, set by this method
	 */
	void calculateClipCorners(cgRect boundsOldViewRect, cgRect boundsNewViewRect, cgClipCorners sourceCorners, cgClipCorners targetCorners);
}
