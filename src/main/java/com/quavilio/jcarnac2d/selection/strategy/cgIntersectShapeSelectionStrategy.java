/*
 * Picks when the test outline meets the shape; the test shape counts as filled only if its
 * attributes fill it.
 */
package com.quavilio.jcarnac2d.selection.strategy;

import java.awt.Shape;

public class cgIntersectShapeSelectionStrategy extends cgAbstractShapeSelectionStrategy {

	@Override
	protected boolean pick(Shape testShape, Shape shape) {
		return intersect(getGeneralPath(testShape), getGeneralPath(shape), isFilled(), true);
	}

}
