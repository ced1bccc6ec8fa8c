package com.quavilio.jcarnac2d.selection.strategy;

import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;

import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;

/**
 * Strategy for determining whether a target point is near or inside a given shape.
 *
 * <p>
 * Two variants can be used:
 * <ul>
 * <li><b>Screen-based</b>: a device point and pick distance (in pixels) define a circular region around a screen point
 * for hit tests.</li>
 * <li><b>Model-based</b>: a model point and pick distance (in model units) define a region around the model point for
 * hit tests.</li>
 * </ul>
 *
 * <p>
 * Implementation detail:
 * <ul>
 * <li>Whichever variant is set, the other point and distance are derived from it using the transformation.</li>
 * <li>When picking in model space and a model point is available, the shape is tested in model coordinates against the
 * model point and distance. Otherwise the shape is transformed to device coordinates and tested against the device
 * point and radius.</li>
 * </ul>
 *
 * <p>
 * Note:
 * <ul>
 * <li>Inclusiveness depends on stroke width. One half of the line width is added to the pick distance.</li>
 * </ul>
 *
 */
public class cgPointSelectionStrategy extends cgAbstractSelectionStrategy {
	// *******************************************************
	// Member Variables
	// *******************************************************

	private Point2D modelPoint;
	private Point2D devicePoint;

	private double devicePickRadius;
	private double modelHalfWidth;
	private double modelHalfHeight;

	// *******************************************************
	// Methods
	// *******************************************************

	/**
	 * Set new device point and distance. The model point and distances are recomputed from the values here.
	 *
	 * @param point
	 *            The device point of origin.
	 * @param width
	 *            The picking width.
	 * @param height
	 *            The picking height.
	 * @param transform
	 *            The associated transformation.
	 */
	public void setDevicePoint(Point2D point, double width, double height, cgTransformation transform) {
		devicePoint = point;
		devicePickRadius = (width + height) / 2;
		setTransformation(transform);
	}

	/**
	 * Set new model point and distance. The device point and radius are recomputed from the values here.
	 *
	 * @param point
	 *            The model point of origin.
	 * @param width
	 *            The picking width.
	 * @param height
	 *            The picking height.
	 * @param transformation
	 *            The associated transformation.
	 */
	public void setModelPoint(Point2D point, double width, double height, cgTransformation transformation) {
		modelPoint = point;
		modelHalfWidth = width / 2;
		modelHalfHeight = height / 2;
		// Compute the device coordinates and radius.
		devicePoint = transformation.transform(point, null);
		devicePickRadius = Math.min(Math.abs(modelHalfWidth * (transformation.getScaleX() + transformation.getShearX())),
				Math.abs(modelHalfHeight * (transformation.getScaleY() + transformation.getShearY())));
		super.setTransformation(transformation);
	}

	@Override
	public void setTransformation(cgTransformation transformation) {
		super.setTransformation(transformation);

		// Create inverse transformation.
		try {
			modelPoint = transformation.inverseTransform(devicePoint, null);
			modelHalfWidth = Math.abs(devicePickRadius / (transformation.getScaleX() + transformation.getShearX()));
			modelHalfHeight = Math.abs(devicePickRadius / (transformation.getScaleY() + transformation.getShearY()));
		} catch (NoninvertibleTransformException e) {
			modelPoint = null;
		}
	}

	@Override
	public boolean pick(Shape shape, boolean modelSpace) {
		Point2D target = devicePoint;
		double radius = devicePickRadius + lineWidth() / 2.0F;
		if (modelSpace) {
			if (modelPoint != null) {
				// Use the model point and radius.
				target = modelPoint;
				radius = modelHalfWidth + Math.abs(lineWidth() / 2.0F / (getTransformation().getScaleX() + getTransformation().getShearX()));
			} else {
				// Fall back on device pick data.
				shape = getTransformation().createTransformedShape(shape);
			}
		}
		return pick(getGeneralPath(shape), target.getX(), target.getY(), radius, isFilled());
	}

	/*
	 * Utility method for determining if a line segment comes closer to a point than the given distance.
	 */
	private static boolean isNearSegment(double px, double py, float p1x, float p1y, float p2x, float p2y, double dist) {
		// Distances to the segment's end points.
		double p1pdist = Math.sqrt((px - p1x) * (px - p1x) + (py - p1y) * (py - p1y));
		if (p1pdist < dist) {
			return true;
		}
		double p2pdist = Math.sqrt((px - p2x) * (px - p2x) + (py - p2y) * (py - p2y));
		if (p2pdist < dist) {
			return true;
		}
		// Now look for perpendicular interception.
		double length = Math.sqrt((p2x - p1x) * (p2x - p1x) + (p2y - p1y) * (p2y - p1y));
		if (length == 0) {
			return false;
		}
		double pdist = ((p2x - px) * (p2y - p1y) - (p2y - py) * (p2x - p1x)) / length;
		if (pdist < 0) {
			pdist = -pdist;
		}
		if (pdist > dist) {
			return false;
		}
		if (p1pdist > p2pdist) {
			return p1pdist * p1pdist - pdist * pdist < length * length;
		}
		return p2pdist * p2pdist - pdist * pdist < length * length;
	}

	/**
	 * Determine if a point is picked. If the boolean is set, the shape is treated as filled and the point inside of the
	 * closed shape also counts.
	 */
	protected static boolean pick(GeneralPath shape, double x, double y, double dist, boolean filled) {
		// Get iterator for shape.
		PathIterator p = shape.getPathIterator(null);
		// Initial values for start and current point.
		float sx = 0f, sy = 0f, cx = 0f, cy = 0f;
		// Run over all segments.
		float coords[] = new float[6];
		while (!p.isDone()) {
			// Get next segment.
			switch (p.currentSegment(coords)) {
				case PathIterator.SEG_CLOSE :

					// Close and test.
					if (isNearSegment(x, y, cx, cy, sx, sy, dist)) {
						return true;
					}
					// Fill is special since the polygon should be closed.
					if (filled && shape.contains(x, y)) {
						return true;
					}
					break;
				case PathIterator.SEG_CUBICTO :

					// Test segment.
					if (isNearSegment(x, y, cx, cy, coords[0], coords[1], dist)) {
						return true;
					}
					if (isNearSegment(x, y, coords[0], coords[1], coords[2], coords[3], dist)) {
						return true;
					}
					if (isNearSegment(x, y, coords[2], coords[3], coords[4], coords[5], dist)) {
						return true;
					}
					cx = coords[4];
					cy = coords[5];
					break;
				case PathIterator.SEG_LINETO :

					// Test segment.
					if (isNearSegment(x, y, cx, cy, coords[0], coords[1], dist)) {
						return true;
					}
					cx = coords[0];
					cy = coords[1];
					break;
				case PathIterator.SEG_MOVETO :

					// Save start.
					sx = cx = coords[0];
					sy = cy = coords[1];
					break;
				case PathIterator.SEG_QUADTO :

					// Test segment.
					if (isNearSegment(x, y, cx, cy, coords[0], coords[1], dist)) {
						return true;
					}
					if (isNearSegment(x, y, coords[0], coords[1], coords[2], coords[3], dist)) {
						return true;
					}
					cx = coords[2];
					cy = coords[3];
			}
			// Next.
			p.next();
		}
		return false;
	}

	public cgRect getPickingBoundingBox(cgTransformation transform) {
		if (modelPoint != null) {
			return new cgRect(modelPoint.getX() - modelHalfWidth, modelPoint.getY() - modelHalfHeight, modelPoint.getX() + modelHalfWidth, modelPoint.getY() + modelHalfHeight);
		}
		return transform.inverseTransform(new cgRect(devicePoint.getX() - devicePickRadius, devicePoint.getY() - devicePickRadius, devicePoint.getX() + devicePickRadius, devicePoint.getY() + devicePickRadius));
	}

}
