package com.quavilio.jcarnac2d.model.shapes;

import com.quavilio.jcarnac2d.edit.manipulator.handles.cgAbstractVisualHandle;
import com.quavilio.jcarnac2d.edit.manipulator.handles.cgVisualHandleGroup;
import com.quavilio.jcarnac2d.model.cgTransformable;
import com.quavilio.jcarnac2d.model.interfaces.cgPointGroupShape;
import com.quavilio.jcarnac2d.util.CompressedPolyShape;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

/**
 * abstract class for primitive shapes which consist of a collection of
 * 2D points. Among the implementing classes are included cgCompressedPolygon
 * and cgCompressedPolyline.
 */

public abstract class cgCompressedPointSet extends cgCommonShape implements cgPointGroupShape, cgTransformable {

	/**
	 * shared shape used to build the (rotated) outline of the point set
	 */
	protected static final CompressedPolyShape _polyShape = new CompressedPolyShape();

	/**
	 * size of coordinate expansiveness (max - min)
	 */
	protected static final double _range = ((double) Short.MAX_VALUE)
			- (double) Short.MIN_VALUE;

	/**
	 * force a recalculation of the bbox
	 */
	protected void _recalculate() {
		_recalculate = true;
	}

	/**
	 * whether or not the bounding box must be recalculated
	 */
	protected boolean _recalculate = true;

	/**
	 * bounding box of the point set
	 */
	protected cgRect _bbox = new cgRect(0, 0, 0, 0);

	/**
	 * total number of points
	 */
	protected int _npts = 0;

	/**
	 * x coordinate array for point set
	 */
	protected short[] _xpts = null;

	/**
	 * y coordinate array for point set
	 */
	protected short[] _ypts = null;

	/**
	 * is the shape an enclosed shape
	 */
	protected boolean _closed = true;

	/**
	 * is polygon closed
	 */
	public boolean isClosed() {
		return _closed;
	}

	/**
	 * set whether the polygon is closed or not
	 * 
	 * @param b
	 *            is closed
	 */
	protected void setClosed(boolean b) {
		_closed = b;

		// _polyShape is one static shape shared by every instance, so it is refilled here under
		// its lock. sx and sy are the size of one short step, over a _range of 65535 (32767 minus
		// -32768). For example, a width of 65.535 gives 0.001 per step.
		double sx = _bbox.width / cgCompressedPointSet._range, sy = _bbox.height
				/ cgCompressedPointSet._range;
		synchronized (_polyShape) {
			_polyShape.setCoordinates(_bbox, _npts, b, _xpts, _ypts, sx, sy);
		}
	}

	/**
	 * {@link cgCommonShape#clone() see cgCommonShape.clone()}
	 * 
	 * @return clone of this shape
	 */
	public Object clone() {
		// The box and both arrays are replaced with copies, so moving points on the clone never
		// changes the original.
		cgCompressedPointSet ret = (cgCompressedPointSet)super.clone();

		ret.setBoundingBox(new cgRect(_bbox));
		if (_xpts != null)
			ret.setXPoints(_xpts.clone());
		if (_ypts != null)
			ret.setYPoints(_ypts.clone());

		return ret;
	}

	/**
	 * initialize the _bbox variable
	 * 
	 * @param bbox
	 *            bounding box of the polygon
	 */
	private void setBoundingBox(cgRect bbox) {
		_bbox = bbox;
	}

	/**
	 * initialize the _xpts variable
	 * 
	 * @param xpts
	 *            x coordinate array of polygon
	 */
	private void setXPoints(short[] xpts) {
		_xpts = xpts;
	}

	/**
	 * initialize the _ypts variable
	 * 
	 * @param ypts
	 *            y coordinate array of polygon
	 */
	private void setYPoints(short[] ypts) {
		_ypts = ypts;
	}

	/**
	 * get number of points
	 * 
	 * @return number of points in polyline
	 */
	public int getSize() {
		return _npts;
	}

	/**
	 * Returns bounding box of the shape, including its rotation
	 * 
	 * @return bounding box of the rotated shape
	 */
	public cgRect getBoundingBox(cgTransformation matrix) {
		return getRotatedBBox(matrix);
	}

	/**
	 * Returns the rotation center of a rotated shape.
	 * 
	 * @return rotation center
	 * @param matrix
	 *            ignored; the center of the bounding box is used
	 */
	public Point2D getRotationCenter(cgTransformation matrix) {
		// The matrix is not used. Without a box the origin is returned.
		if (_bbox != null) {
			return new Point2D.Double(_bbox.getCenterX(), _bbox.getCenterY());
		} else {
			return new Point2D.Double();
		}
	}

	/**
	 * get shape after polygon has been rotated
	 * 
	 * @return shape of rotated polygon
	 */
	public Shape getPolyShape() {
		return getRotatedShape();
	}

	/**
	 * Get the bounding box of this shape after its rotation is applied to it.
	 * 
	 * @param matrix
	 *            ignored
	 * @return bounding box of the rotated point set shape
	 */
	protected cgRect getRotatedBBox(cgTransformation matrix) {
		// When unrotated, the stored box itself is returned, so a caller that changes it changes
		// this shape.
		if (getRotationAngle() == 0) {
			// no rotation needed
			return _bbox;
		} else {
			cgTransformation matx = new cgTransformation();
			matx.rotate(getRotationAngle(), _bbox.getCenterX(), _bbox
					.getCenterY());
			return matx.transformRect(_bbox);
		}
	}

	/**
	 * get underlying shape after polygon has been rotated
	 * 
	 * @return rotated polygon
	 */
	protected Shape getRotatedShape() {
		double sx = _bbox.width / cgCompressedPointSet._range, sy = _bbox.height
				/ cgCompressedPointSet._range;
		// All instances share _polyShape, so it must be filled and copied out within one lock.
		// Only the GeneralPath copy or the transformed shape leaves the block.
		synchronized (_polyShape) {
			_polyShape.setCoordinates(_bbox, _npts, _closed, _xpts, _ypts, sx,
					sy);
			if (getRotationAngle() == 0) {
				return new GeneralPath(_polyShape);
			} else {
				cgTransformation matx = new cgTransformation();
				matx.rotate(getRotationAngle(), _bbox.getCenterX(), _bbox
						.getCenterY());
				return matx.createTransformedShape(_polyShape);
			}
		}
	}

	/**
	 * initialize the shape's system of points
	 * 
	 * @param npts
	 *            number of points
	 * @param xcoords
	 *            array of x-coordinates
	 * @param ycoords
	 *            array of y-coordinates
	 */
	public void setCoordinates(int npts, double[] xcoords, double[] ycoords) {
		// Arrays are reallocated even for zero points, so an empty set has zero-length arrays and
		// a zero box.
		_npts = npts;
		_xpts = new short[_npts];
		_ypts = new short[_npts];

		if (npts == 0) {
			_bbox = new cgRect(0, 0, 0, 0);
			return;
		}

		double minx = xcoords[0];
		double maxx = minx;
		double miny = ycoords[0];
		double maxy = miny;

		for (int i = 1; i < _npts; i++) {
			minx = Math.min(minx, xcoords[i]);
			maxx = Math.max(maxx, xcoords[i]);
			miny = Math.min(miny, ycoords[i]);
			maxy = Math.max(maxy, ycoords[i]);
		}

		_bbox = new cgRect(minx, miny, maxx, maxy);

		double sx = _bbox.width / cgCompressedPointSet._range, sy = _bbox.height
				/ cgCompressedPointSet._range;
		// Each coordinate is stored as its offset in the box, stretched over the full short range:
		// the minimum maps to -32768 and the maximum to 32767. Example: with box x 10 to 75.535
		// and sx 0.001, x = 20 gives 10000 - 32768 = -22768. The cast truncates, so a point can
		// shift by up to one step.
		for (int i = 0; i < _npts; i++) {
			_xpts[i] = (short) ((xcoords[i] - minx) / sx + Short.MIN_VALUE);
			_ypts[i] = (short) ((ycoords[i] - miny) / sy + Short.MIN_VALUE);
		}
	}

	/**
	 * get x coordinates
	 * 
	 * @return x coordinates of polyline
	 */
	double[] getXCoordinates() {
		// Decoding reverses the encoding: -22768 gives 10000 * 0.001 + 10 = 20 in the example
		// above. Results depend on the current _bbox, so any change to the box moves every decoded
		// point.
		double[] x = new double[_npts];

		for (int i = 0; i < _npts; i++) {
			x[i] = (_xpts[i] - Short.MIN_VALUE)
					* (_bbox.width / cgCompressedPointSet._range) + _bbox.x;
		}

		return x;
	}

	/**
	 * get y coordinates
	 * 
	 * @return y coordinates of polyline
	 */
	double[] getYCoordinates() {
		double[] y = new double[_npts];

		for (int i = 0; i < _npts; i++) {
			y[i] = (_ypts[i] - Short.MIN_VALUE)
					* (_bbox.height / cgCompressedPointSet._range) + _bbox.y;
		}

		return y;
	}

	/**
	 * bound the shape to a bounding box
	 */
	protected void findBBox(int npts, double[] xpts, double[] ypts) {
		// Runs only after _recalculate is set. Callers here set it just before calling.
		if (!_recalculate)
			return;

		// Starting from opposite extremes lets the first point set all four bounds.
		double smlx = Double.MAX_VALUE;
		double smly = Double.MAX_VALUE;
		double lrgx = -Double.MAX_VALUE;
		double lrgy = -Double.MAX_VALUE;

		for (int j = 0; j < _npts; j++) {
			double px = xpts[j];
			double py = ypts[j];

			if (px < smlx)
				smlx = px;
			if (px > lrgx)
				lrgx = px;
			if (py < smly)
				smly = py;
			if (py > lrgy)
				lrgy = py;
		}

		// With no points the sentinels would remain, so the box collapses to zero instead.
		if (_npts == 0) {
			smlx = 0;
			smly = 0;
			lrgx = 0;
			lrgy = 0;
		}

		// _bbox is changed in place, so references already returned by getBoundingBox see the new
		// values.
		_bbox.x = smlx;
		_bbox.y = smly;
		_bbox.width = lrgx - smlx;
		_bbox.height = lrgy - smly;

		_recalculate = false;
	}

	/**
	 * sets the x&y coordinates of an existing point in the shape. The bounding
	 * box is recalculated and all points are re-encoded against it.
	 */
	public boolean setPoint(int index, double x, double y) {
		if (!isValidIndex(index))
			return false;

		// The shape is hidden during the edit and put back to its earlier visibility before
		// returning.
		boolean vis = isVisible();
		if (vis) {
			_setVisible(false);
			invalidateShape();
		}

		double[] xv = new double[_npts];
		double[] yv = new double[_npts];
		double sx = _bbox.width / cgCompressedPointSet._range, sy = _bbox.height
				/ cgCompressedPointSet._range;

		// The new point is quantized with the old scale first, so the stored value, not the exact
		// x and y, is what gets decoded and re-encoded below. Moving an extreme point inward can
		// shrink the box, so the box is recomputed and every point re-encoded.
		if (_bbox.contains(x, y)) {
			// inside bbox
			_xpts[index] = (short) ((x - _bbox.x) / sx + Short.MIN_VALUE);
			_ypts[index] = (short) ((y - _bbox.y) / sy + Short.MIN_VALUE);

			for (int i = 0; i < _npts; i++) {
				xv[i] = (_xpts[i] - Short.MIN_VALUE) * sx + _bbox.x;
				yv[i] = (_ypts[i] - Short.MIN_VALUE) * sy + _bbox.y;
			}

			_recalculate = true;
			findBBox(_npts, xv, yv);

            sx = _bbox.width / cgCompressedPointSet._range;
            sy = _bbox.height / cgCompressedPointSet._range;

			for (int i = 0; i < _npts; i++) {
				_xpts[i] = (short) ((xv[i] - _bbox.x) / sx + Short.MIN_VALUE);
				_ypts[i] = (short) ((yv[i] - _bbox.y) / sy + Short.MIN_VALUE);
			}
		}

		else {
			// outside bbox, must reposition ALL points
			for (int i = 0; i < _npts; i++) {
				xv[i] = (_xpts[i] - Short.MIN_VALUE) * sx + _bbox.x;
				yv[i] = (_ypts[i] - Short.MIN_VALUE) * sy + _bbox.y;
			}

			// The new point replaces the decoded one exactly, so the recomputed box grows to
			// include it. All points are then re-encoded against that box.
			xv[index] = x;
			yv[index] = y;
			_recalculate = true;

			findBBox(_npts, xv, yv);

			sx = _bbox.width / cgCompressedPointSet._range;
			sy = _bbox.height / cgCompressedPointSet._range;

			for (int i = 0; i < _npts; i++) {
				_xpts[i] = (short) ((xv[i] - _bbox.x) / sx + Short.MIN_VALUE);
				_ypts[i] = (short) ((yv[i] - _bbox.y) / sy + Short.MIN_VALUE);
			}
		}

		_recalculate = false;
		_setVisible(vis);
		invalidateShape();
		return true;
	}

	/**
	 * get x coordinate at given index
	 */
	public double getXAt(int index) {
		if (!isValidIndex(index))
			return 0;
		return (_xpts[index] - Short.MIN_VALUE)
				* (_bbox.width / cgCompressedPointSet._range) + _bbox.x;
	}

	/**
	 * get y coordinate at given index
	 */
	public double getYAt(int index) {
		if (!isValidIndex(index))
			return 0;
		return (_ypts[index] - Short.MIN_VALUE)
				* (_bbox.height / cgCompressedPointSet._range) + _bbox.y;
	}

	/**
	 * tests whether the passed in index is a valid or not
	 * 
	 * @param index
	 *            index to test
	 * @return is the index valid
	 */
	private boolean isValidIndex(int index) {
		// Bounds are checked against the arrays, which setCoordinates always sizes to _npts.
		if (_xpts == null || _ypts == null)
			return false;

		if (index < 0)
			return false;

		if (_xpts.length <= index || _ypts.length <= index)
			return false;

		return true;
	}

	/**
	 * Get underlying shape after polygon has been rotated.
	 * 
	 * @param angle
	 *            the rotation angle, in radians
	 * @param pivotPoint
	 *            the pivot around which the rotation is made
	 * @return rotated polygon
	 */
	protected Shape getRotatedShape(double angle, Point2D pivotPoint) {
		double sx = _bbox.width / cgCompressedPointSet._range, sy = _bbox.height
				/ cgCompressedPointSet._range;
		// Same shared-shape locking as getRotatedShape().
		synchronized (_polyShape) {
			_polyShape.setCoordinates(_bbox, _npts, _closed, _xpts, _ypts, sx,
					sy);
			if (angle == 0) {
				return new GeneralPath(_polyShape);
			} else {
				cgTransformation matx = new cgTransformation();
				matx.rotate(angle, pivotPoint.getX(), pivotPoint.getY());

				return matx.createTransformedShape(_polyShape);
			}
		}
	}

	/**
	 * insert a point at the given index
	 */
	public boolean insert(int index, double x, double y) {
		return insert(index, 1, new double[] {x}, new double[] {y});
	}

	/**
	 * insert a series of points at the given index
	 */
	public boolean insert(int index, int nv, double[] xv, double[] yv) {
		// index may equal _npts, which appends.
		if (index > _npts || index < 0)
			return false;

		if (nv <= 0)
			return false;

		if (xv == null || yv == null)
			return false;

		if (xv.length < nv || yv.length < nv)
			return false;

		boolean vis = isVisible();
		if (vis) {
			_setVisible(false);
			invalidateShape();
		}

		// arrays receiving the new point data
		double[] ncoords;
		double[] tEcoords;

		// When no points exist yet, the caller's arrays are used as they are.
		ncoords = (this._xpts == null) ? xv : new double[_npts + nv];
		tEcoords = (this._ypts == null) ? yv : new double[_npts + nv];
		// Example: 3 points, index 1, two new points gives p0, n0, n1, p1, p2. All old values are
		// decoded here before setCoordinates replaces the box.
		int j = 0;

		// fill values leading up to the inserted values
		for (int i = 0; i < index; i++) {
			ncoords[j] = getXAt(i);
			tEcoords[j] = getYAt(i);
			j++;
		}

		// insert inserted values
		for (int i = index; i < index + nv; i++) {
			ncoords[j] = xv[j - index];
			tEcoords[j] = yv[j - index];
			j++;
		}

		// copy remaining values
		for (int i = index + nv; i < _npts + nv; i++) {
			ncoords[j] = getXAt(j - nv);
			tEcoords[j] = getYAt(j - nv);
			j++;
		}

		// assign new values to point array
		setCoordinates(_npts + nv, ncoords, tEcoords);

		// turn visibility back to previous state
		_setVisible(vis);
		invalidateShape();

		return true;
	}

	/**
	 * remove some number of points at the given index
	 */
	public boolean remove(int index, int nv) {
		if (!isValidIndex(index))
			return false;

		// Example: 5 points, index 1, nv 2 keeps p0, p3, p4.
		int nsize = _npts - nv;

		if (nsize < 0)
			return false;

		if (index >= _npts)
			return false;

		if (nv <= 0)
			return false;

		boolean vis = isVisible();
		if (vis) {
			_setVisible(false);
			invalidateShape();
		}

		double[] xv = new double[nsize];
		double[] yv = new double[nsize];

		for (int i = 0; i < nsize; i++) {
			if (i < index) {
				xv[i] = getXAt(i);
				yv[i] = getYAt(i);
			}

			else {
				xv[i] = getXAt(i + nv);
				yv[i] = getYAt(i + nv);
			}
		}

		setCoordinates(nsize, xv, yv);
		_setVisible(vis);
		invalidateShape();

		return true;
	}

	/**
	 * apply a transformation to the point set
	 */
	public void applyTransformation(final cgTransformation matrix) {
		// A type of 0 returns before anything is hidden or invalidated.
		if (matrix.getType() == AffineTransform.TYPE_IDENTITY) // SUPPRESS
									// CHECKSTYLE

			return;

		invalidate();

		boolean vis = isVisible();
		if (vis) {
			_setVisible(false);
		}

		// set the pivot point
		cgRect bb = getBoundingBoxWithoutRotation(null);
		// Here getBoundingBoxWithoutRotation() returns _bbox itself, so the edits to bb below
		// change the stored box directly.
		if (bb == null) {
			return;
		}

		// The box is moved so its centre lands on the transformed centre. Width and height are
		// kept until the branch below.
		Point2D pivotPt = matrix.transform(new Point2D.Double(bb.getCenterX(),
				bb.getCenterY()), null);

		bb.x += pivotPt.getX() - bb.getCenterX();
		bb.y += pivotPt.getY() - bb.getCenterY();

		if (0 != (matrix.getType() & 0x26)) // SUPPRESS
											// CHECKSTYLE
											// 2 LINE
		{
			// The shape's own rotation is added to the matrix only while the scale is measured,
			// and removed again afterwards.
			float angle = getRotationAngle();
			if (angle != 0) {
				matrix.rotate(angle);
			}

            // Each side is scaled by the length of the matrix's image of a unit axis vector. For
            // example, a pure scale of 2 doubles both sides.
            double height = bb.height *
                Math.sqrt(matrix.getScaleY() * matrix.getScaleY() +
                    matrix.getShearX() * matrix.getShearX());
            double width = bb.width *
                Math.sqrt(matrix.getScaleX() * matrix.getScaleX() +
                    matrix.getShearY() * matrix.getShearY());

			if (angle != 0) {
				matrix.rotate(-angle);
			}

			// Shifting by half the change keeps the centre: a width going from 10 to 20 moves x by
			// -5.
			bb.x += (bb.width - width) / 2.0;
			bb.y += (bb.height - height) / 2.0;
			bb.width = width;
			bb.height = height;
		}

		if ((matrix.getType() & 0x18) != 0) // SUPPRESS
											// CHECKSTYLE
											// LINE
		{
			// Shear becomes an added rotation of -atan(shx/sx). It is -pi/2 or pi/2 by the sign of
			// shx when sx is 0, plus pi when sx is negative so the direction is kept.
			double sx = matrix.getScaleX();
			double shx = matrix.getShearX();
			double angle = (sx == 0) ? (shx > 0 ? -Math.PI / 2 : Math.PI / 2)
					: -Math.atan(shx / sx);
			if (sx < 0) {
				angle += Math.PI;
			}
			rotate(getRotationAngle() + (float)angle);
		}

		// Only the box has changed. The short offsets are unchanged, so decoding against the new
		// box moves and scales every point with it. This must come before getXCoordinates().
		_bbox = bb;
		_recalculate = true;

		double[] xv = getXCoordinates();
		double[] yv = getYCoordinates();

		// Re-encoding recomputes the box from the decoded points.
		setCoordinates(_npts, xv, yv);
		_setVisible(vis);
		invalidate();
	}

	/**
	 * returns the bit mask of the transformation types allowed for this shape
	 */
	public int getAllowedTransformationType() {
		return 31; // SUPPRESS CHECKSTYLE
	}

	/**
	 * overrides getBoundingBoxWithoutRotation in cgCommonShape
	 * 
	 * @param matrix
	 *            ignored
	 * @return bounding box of the polygon in the coordinate system where the
	 *         angle is zeroed
	 */
	protected cgRect getBoundingBoxWithoutRotation(cgTransformation matrix) {
		return _bbox;
	}

	/**
	 * overrides getVisualHandle in cgCommonShape {@link
	 * cgCommonShape#getVisualHandle(int, int, cgVisualHandleGroup)}
	 */
	protected cgAbstractVisualHandle getVisualHandle(int handleNumber,
			int constraints, cgVisualHandleGroup com) {
		// constraints carries the vertex index plus one. A value of 0 falls through to the
		// superclass.
		if ((handleNumber == 64) && // SUPPRESS
									// CHECKSTYLE
									// LINE
				(constraints > 0)) {
			return new PointGroupVertexHandle(constraints - 1, this, com);
		} else {
			return super.getVisualHandle(handleNumber, constraints, com);
		}
	}
}
