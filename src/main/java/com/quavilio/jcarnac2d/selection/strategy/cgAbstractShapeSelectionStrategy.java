/*
 * Tests a pick region against shapes, keeping the region in device coordinates and, when the
 * inverse transformation allows, in model coordinates too. The setters keep the two copies in
 * step, and pick chooses which copy to compare and whether to move the test shape into device
 * space first. intersect and segmentHitsPath walk path segments, flatten curves with
 * BezierGenerator at tolerance 0.1 and check each edge for a crossing or containment.
 */
package com.quavilio.jcarnac2d.selection.strategy;

import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public abstract class cgAbstractShapeSelectionStrategy extends cgAbstractSelectionStrategy {
	/** shape on device coordinates */
	protected Shape _shapeDevice;
	/** shape on model coordinates */
	protected Shape _shapeModel;

	/**
	 * Clears the model copy. The base setTransformation is called here, not the override, so the
	 * model copy stays null even when a new transformation is given.
	 */
	public void setDeviceShape(Shape shape, cgTransformation transformation) {
		_shapeDevice = shape;
		_shapeModel = null;
		if (transformation != null) {
			super.setTransformation(transformation);
		}
	}

	/**
	 * The device copy is derived by the forward transformation, so transformation must not be
	 * null.
	 */
	public void setModelShape(Shape shape, cgTransformation transformation) {
		_shapeDevice = transformation.createTransformedShape(shape);
		_shapeModel = shape;
		super.setTransformation(transformation);
	}

	@Override
	public void setTransformation(cgTransformation transformation) {
		int f = flag;
		if (transformation.equals(getTransformation())) {
			return;
		}

		super.setTransformation(transformation);
		AffineTransform backTransform = getBackTransformation();
		if (backTransform != null) {
			// Translation plus uniform scale maps a device rectangle to an axis-aligned one, so
			// its bounds are exact: scale 2 with offset 10 maps device (20, 20, 40x40) to model
			// (5, 5, 20x20).
			if ((backTransform.getType() & ~(AffineTransform.TYPE_TRANSLATION | AffineTransform.TYPE_UNIFORM_SCALE)) == 0
					&& _shapeDevice instanceof Rectangle2D) {
				// We know that we can make a lossless back transform.
				_shapeModel = backTransform.createTransformedShape(_shapeDevice).getBounds2D();
				if (f != 0)
					_shapeModel = backTransform.createTransformedShape(_shapeDevice);

			} else {
				_shapeModel = backTransform.createTransformedShape(_shapeDevice);
			}
			if (f == 0)
				return;
		}

		_shapeModel = null;
	}

	@Override
	public boolean pick(Shape testShape, boolean forceRecalculate) {
		Shape s;

		s = _shapeDevice;

		if (_shapeModel != null && forceRecalculate) {
			s = _shapeModel;
			if (flag == 0)
				return pick(testShape, s);
		}

		if (forceRecalculate) {
			testShape = getTransformation().createTransformedShape(testShape);
		}
		return pick(testShape, s);
	}

	/**
	 * This method implements to check if two shapes intersect according
	 * to the specific implementation.
	 *
	 * @param testShape  Shape to be checked
	 * @param s	           Shape to which shapte should be checked
	 * @return	           true if shapes intersect
	 */
	protected abstract boolean pick(Shape testShape, Shape s);

	/**
	 * Tells whether segment A and segment B cross.
	 */
	private static boolean segmentsCross(float aax_in, float aay_in, float abx_in, float aby_in, float bax_in,
			float bay_in, float bbx_in, float bby_in) {
		// Collinear cases are false: if both ends of one segment are collinear with the other,
		// their orientations match. An end touching the other segment's interior still counts,
		// e.g. (0,0)-(2,0) against (1,0)-(1,1).
		if (orientation(bax_in, bay_in, aax_in, aay_in, abx_in, aby_in) == orientation(bbx_in, bby_in, aax_in, aay_in,
				abx_in, aby_in)) {
			return false;
		}

		if (orientation(aax_in, aay_in, bax_in, bay_in, bbx_in, bby_in) == orientation(abx_in, aby_in, bax_in, bay_in,
				bbx_in, bby_in)) {
			return false;
		}
		return true;
	}

	/**
	 * Find orientation of ordered triplet (p, q, r).
	 * 0 --> p, q and r are colinear
	 * 1 or -1 --> the two turning directions
	 */
	private static int orientation(float px, float py, float qx, float qy, float rx, float ry) {
		// Only the sign is used; the products are computed in float before widening.
		double var = (rx - px) * (ry - qy) - (ry - py) * (rx - qx);
		return (var < 0 ? -1 : (var > 0 ? 1 : 0));
	}

	/** 
	 * Tells whether segment (ax, ay)-(bx, by) crosses the outline of path, or, with
	 * testContainment, whether its start lies inside path.
	 */
	private static boolean segmentHitsPath(GeneralPath path, float ax, float ay, float bx, float by,
			boolean testContainment) {
		int f = flag;
		PathIterator pi = path.getPathIterator(null);
		float[] seg = new float[6];
		// oldx/oldy hold the current point and lastX/lastY the subpath start, which the close
		// segment needs for its closing edge.
		float oldx = 0, oldy = 0;
		float lastX = 0, lastY = 0;

		segmentLoop : while (!pi.isDone()) {
			switch (pi.currentSegment(seg)) {
				case PathIterator.SEG_MOVETO :
					oldx = lastX = seg[0];
					oldy = lastY = seg[1];
					if (f == 0)
						break;
				case PathIterator.SEG_LINETO :
					if (segmentsCross(ax, ay, bx, by, oldx, oldy, seg[0], seg[1])) {
						return true;
					}
					oldx = seg[0];
					oldy = seg[1];
					if (f == 0)
						break;

				case PathIterator.SEG_QUADTO :
					// Each generated point starts a flat piece, so consecutive points form the
					// polyline. The first equals the curve's start and yields a zero-length edge,
					// which never crosses.
					BezierGenerator gen3 = new BezierGenerator(oldx, oldy, seg[0], seg[1], seg[2], seg[3], 0.1f);
					while (!gen3.isEnd()) {
						Point2D.Float lp = gen3.getPoint();
						if (segmentsCross(ax, ay, bx, by, oldx, oldy, lp.x, lp.y)) {
							return true;
						}
						oldx = lp.x;
						oldy = lp.y;
						gen3.next();
						if (f != 0)
							break;
					}
					if (segmentsCross(ax, ay, bx, by, oldx, oldy, seg[2], seg[3])) {
						return true;
					}
					oldx = seg[2];
					oldy = seg[3];
					if (f == 0)
						break;

				case PathIterator.SEG_CUBICTO :
					BezierGenerator gen4 = new BezierGenerator(oldx, oldy, seg[0], seg[1], seg[2], seg[3], seg[4],
							seg[5], 0.1f);
					while (!gen4.isEnd()) {
						Point2D.Float lp = gen4.getPoint();
						if (segmentsCross(ax, ay, bx, by, oldx, oldy, lp.x, lp.y)) {
							return true;
						}
						oldx = lp.x;
						oldy = lp.y;
						gen4.next();
						if (f != 0)
							break;
					}
					if (segmentsCross(ax, ay, bx, by, oldx, oldy, seg[4], seg[5])) {
						return true;
					}
					oldx = seg[4];
					oldy = seg[5];
					if (f == 0)
						break;

				case PathIterator.SEG_CLOSE :
					if (segmentsCross(ax, ay, bx, by, oldx, oldy, lastX, lastY)) {
						return true;
					}

					// Containment is tested only here, so an open subpath with no close segment is
					// checked for crossings alone.
					if (testContainment && path.contains(ax, ay)) {
						return true;
					}
			}
			pi.next();
			if (f != 0)
				break segmentLoop;
		}

		return false;
	}

	/** Tells whether the outline of in crosses the outline of out, or one lies inside the other where filled. */
	protected static boolean intersect(final GeneralPath in, final GeneralPath out, boolean inputIsFilled,
			boolean outputIsFilled) {
		int f = flag;
		// Hands each edge of in to segmentHitsPath, so with outputIsFilled an edge start inside
		// out is a hit. At each close of in, inputIsFilled also makes out's current point inside
		// in a hit, which covers out lying wholly inside in.
		PathIterator pi = in.getPathIterator(null);
		float[] seg = new float[6];
		float oldx = 0, oldy = 0;
		float lastX = 0, lastY = 0;

		segmentLoop : while (!pi.isDone()) {
			switch (pi.currentSegment(seg)) {
				case PathIterator.SEG_MOVETO :
					oldx = lastX = seg[0];
					oldy = lastY = seg[1];
					if (f == 0)
						break;
				case PathIterator.SEG_LINETO :
					if (segmentHitsPath(out, oldx, oldy, seg[0], seg[1], outputIsFilled)) {
						return true;
					}
					oldx = seg[0];
					oldy = seg[1];
					if (f == 0)
						break;

				case PathIterator.SEG_QUADTO :
					BezierGenerator gen3 = new BezierGenerator(oldx, oldy, seg[0], seg[1], seg[2], seg[3], 0.1f);
					while (!gen3.isEnd()) {
						Point2D.Float lp = gen3.getPoint();
						if (segmentHitsPath(out, oldx, oldy, lp.x, lp.y, outputIsFilled)) {
							return true;
						}
						oldx = lp.x;
						oldy = lp.y;
						gen3.next();
						if (f != 0)
							break;
					}
					if (segmentHitsPath(out, oldx, oldy, seg[2], seg[3], outputIsFilled)) {
						return true;
					}
					oldx = seg[2];
					oldy = seg[3];
					if (f == 0)
						break;

				case PathIterator.SEG_CUBICTO :
					BezierGenerator gen4 = new BezierGenerator(oldx, oldy, seg[0], seg[1], seg[2], seg[3], seg[4],
							seg[5], 0.1f);
					while (!gen4.isEnd()) {
						Point2D.Float lp = gen4.getPoint();
						if (segmentHitsPath(out, oldx, oldy, lp.x, lp.y, outputIsFilled)) {
							return true;
						}
						oldx = lp.x;
						oldy = lp.y;
						gen4.next();
						if (f != 0)
							break;
					}
					if (segmentHitsPath(out, oldx, oldy, seg[4], seg[5], outputIsFilled)) {
						return true;
					}
					oldx = seg[4];
					oldy = seg[5];
					if (f == 0)
						break;

				case PathIterator.SEG_CLOSE :
					if (segmentHitsPath(out, oldx, oldy, lastX, lastY, outputIsFilled)) {
						return true;
					}

					if (inputIsFilled && in.contains(out.getCurrentPoint())) {
						return true;
					}
			}
			pi.next();
			if (f != 0)
				break segmentLoop;
		}

		return false;
	}

	/**
	 * Uses the model copy's bounds when present. Otherwise the device bounds, rounded outward to
	 * whole pixels by getBounds, are mapped back through the given transformation, not the stored
	 * one.
	 */
	public cgRect getPickingBoundingBox(cgTransformation transformation) {
		if (_shapeModel != null) {
			Rectangle2D bb = _shapeModel.getBounds2D();
			return new cgRect(bb.getMinX(), bb.getMinY(), bb.getMaxX(), bb.getMaxY());
		} else {
			Rectangle bb = _shapeDevice.getBounds();
			return transformation.inverseTransform(new cgRect(bb));
		}
	}
}
