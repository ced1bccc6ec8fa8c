/*
 * Picks by a bit mask of modes, after first rejecting a test shape identical to the target: same
 * winding rule, segment types and coordinates, with both iterators ending together. Rectangular
 * targets use the Java2D rectangle tests, and other targets go through the flattened outline test.
 * Mask values with no handled case fall through to the parent's pick.
 */
package com.quavilio.jcarnac2d.selection.strategy;

import java.awt.Shape;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;

public class cgPickmodeShapeSelectionStrategy extends cgShapeSelectionStrategy {
	public static final int INTERSECTS_PICKING = 0x1;
	public static final int CONTAINS_PICKING = 0x2;
	public static final int INCLUDES_PICKING = 0x4;

	private int pickMode = INTERSECTS_PICKING | CONTAINS_PICKING;

	public cgPickmodeShapeSelectionStrategy() {
	}

	public cgPickmodeShapeSelectionStrategy(int pickMode) {
		this.pickMode = pickMode;
	}

	@Override
	protected boolean pick(Shape testShape, Shape shape) {
		int f = flag;
		boolean equals = (getGeneralPath(testShape).getWindingRule() == getGeneralPath(shape).getWindingRule());
		if (equals) {
			PathIterator pi = testShape.getPathIterator(null);
			PathIterator pi2 = shape.getPathIterator(null);
			float[] seg = new float[6];
			float[] seg2 = new float[6];

			segmentLoop : while (!pi.isDone() && !pi2.isDone()) {
				if (pi.currentSegment(seg) != pi2.currentSegment(seg2)) {
					equals = false;
					if (f == 0)
						break segmentLoop;
				}

				for (int i = 0; i < 6; i++) {
					if (seg[i] != seg2[i]) {
						equals = false;
						if (f == 0)
							break;
					}
					if (f != 0)
						break;
				}
				pi.next();
				pi2.next();
				if (f != 0)
					break segmentLoop;
			}
			// A shape that shares every segment with the other but has extra ones is not
			// identical, since both iterators must be done.
			equals = equals && pi.isDone() && pi2.isDone(); // both done with same segments

			if (equals) {
				return false; // identical shapes are not picked
			}
		}

		// Exactly both bits: any overlap picks, with both shapes treated as filled.
		if (pickMode == (INTERSECTS_PICKING | CONTAINS_PICKING)) {
			if (shape instanceof Rectangle2D) {
				return (getGeneralPath(testShape)).intersects((Rectangle2D) shape);
			} else {
				return intersect(getGeneralPath(testShape), getGeneralPath(shape), true, true);
			}
		} else if ((pickMode & INTERSECTS_PICKING) != 0) {
			if (shape instanceof Rectangle2D) {
				return (getGeneralPath(testShape)).intersects((Rectangle2D) shape)
						&& !(getGeneralPath(testShape)).contains((Rectangle2D) shape);
			} else {
				return intersect(getGeneralPath(testShape), getGeneralPath(shape), false, true);
			}
		} else if (pickMode == CONTAINS_PICKING) {
			if (shape instanceof Rectangle2D) {
				return (getGeneralPath(testShape)).contains((Rectangle2D) shape);
			} else {
				return !intersect(getGeneralPath(testShape), getGeneralPath(shape), false, true)
						&& (getGeneralPath(testShape)).contains((getGeneralPath(shape)).getCurrentPoint());
			}
		}
		// @todo: INCLUDES_PICKING;

		return super.pick(testShape, shape);
	}
}
