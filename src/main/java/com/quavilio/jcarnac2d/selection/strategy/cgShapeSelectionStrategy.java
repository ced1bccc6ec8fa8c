package com.quavilio.jcarnac2d.selection.strategy;

import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * A strategy to determine whether a shape contains another shape.
 *
 */
public class cgShapeSelectionStrategy extends cgAbstractShapeSelectionStrategy {
	// *******************************************************
	// Methods
	// *******************************************************

	@Override
	protected boolean pick(Shape shape, Shape outline) {
		// A shape is picked if it lies completely within the outline:
		// for a rectangle its bounds must be contained, otherwise a point
		// of the shape must be inside and the paths must not intersect.
		GeneralPath outlinePath = getGeneralPath(shape);
		if (outline instanceof Rectangle2D) {
			return ((Rectangle2D) outline).contains(shape.getBounds2D());
		}
		Point2D point = outlinePath.getCurrentPoint();
		if (point == null) {
			return false;
		}
		return getGeneralPath(outline).contains(point) && !intersect(outlinePath, getGeneralPath(outline), false, false);
	}

}
