/*
 * Polyline or polygon shape whose vertices are stored as entries in a cgNetShape rather than
 * locally. _index maps each of the _npts local positions to an entry in that net. Mutators route
 * every change through the net, then mark the cached bounding box dirty and invalidate the shape.
 * While they work, the shape's visibility is switched off and afterwards restored. findBBox
 * refreshes _bbox lazily, and rotation is always about that box's center. Outlines are built
 * through one static PolyShape shared by all instances, so each use of it is synchronized on that
 * object.
 */
package com.quavilio.jcarnac2d.model.shapes.net;

import com.quavilio.jcarnac2d.edit.manipulator.handles.cgAbstractVisualHandle;
import com.quavilio.jcarnac2d.edit.manipulator.handles.cgVisualHandleGroup;
import com.quavilio.jcarnac2d.model.cgTransformable;
import com.quavilio.jcarnac2d.model.interfaces.cgPointGroupShape;
import com.quavilio.jcarnac2d.model.interfaces.cgShapeRenderer;
import com.quavilio.jcarnac2d.model.shapes.cgAbstractShape;
import com.quavilio.jcarnac2d.model.shapes.cgCommonShape;
import com.quavilio.jcarnac2d.model.shapes.cgPointSet;
import com.quavilio.jcarnac2d.util.PolyShape;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;

import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

public abstract class cgJoinedPointSet
        extends cgCommonShape
        implements cgPointGroupShape,
        cgTransformable {
    /**
     * Bounding Box.
     */
    protected cgRect _bbox = new cgRect(0, 0, 0, 0);
    /**
     * Stays true until findBBox recomputes the box. insert, remove, setPoint, setCoordinates and
     * applyTransformation set it again.
     */
    private boolean bboxDirty = true;

    /**
     * The number of points in the polyline.
     *
     * @see #getSize()
     */
    protected int _npts = 0;

    /**
     * Net that owns the coordinates; every point read and write goes through it via getIndex.
     */
    protected cgNetShape _points = null;

    /**
     * Per-point entries into _points. insert and setCoordinates store -k-1 for net point k, join
     * stores a plain non-negative net index, and getIndex decodes entries through
     * cgNetShape.decodeIndex.
     */
    protected int[] _index = null;
    /**
     * Reused buffers filled by getXs and getYs; they may be longer than _npts, so readers must
     * bound by _npts.
     */
    private double[] xs = null;
    private double[] ys = null;

    /**
     * Shared by every instance, hence the synchronized blocks around setCoordinates on it.
     */
    protected static final PolyShape _polyShape = new PolyShape();
    private boolean closed;

    protected cgJoinedPointSet(cgNetShape points) {
        _points = points;
    }

    protected int getIndex(int i) {
        return cgNetShape.decodeIndex(_index[i]);
    }

    /**
     * Non-negative entries are the ones written by join; insert and setCoordinates write negative
     * ones.
     */
    public boolean isJoined(int i) {
        return _index[i] >= 0;
    }

    /**
     * Cloning is not supported and always throws UnsupportedOperationException.
     */
    public Object clone() {
        throw new UnsupportedOperationException(cloneErrorMessage);
    }

    public int getSize() {
        return _npts;
    }

    /**
     * Unrotated shapes get the cached _bbox object itself. Rotated shapes get the box transformed
     * by a rotation about its own center.
     */
    public cgRect getBoundingBox(cgTransformation tx) {
        findBBox(tx);
        if (getRotationAngle() == 0) {
            return _bbox;
        } else {
            cgTransformation rotateTransform = new cgTransformation();
            rotateTransform.rotate(getRotationAngle(),
                    _bbox.getCenterX(), _bbox.getCenterY());

            return rotateTransform.transformRect(_bbox);
        }
    }

    /**
     * PointGroupVertexHandle rotates and unrotates about this point. It falls back to the origin
     * if _bbox is null.
     */
    public Point2D getRotationCenter(cgTransformation tx) {
        findBBox(tx);
        if (_bbox != null) {
            return new Point2D.Double(_bbox.getCenterX(), _bbox.getCenterY());
        } else {
            return new Point2D.Double();
        }
    }

    public boolean isClosed() {
        return this.closed;
    }

    /**
     * Pushes the new flag into the shared PolyShape under its lock, using the coordinate buffers
     * as last filled.
     */
    protected void setClosed(boolean closed) {
        this.closed = closed;
        synchronized (_polyShape) {
            _polyShape.setCoordinates(_bbox, _npts, closed, xs, ys);
        }
    }

    /**
     * Decodes each point's net x value into the reused xs buffer and returns the buffer itself, so
     * a later call overwrites what an earlier caller holds. The buffer is reallocated only when it
     * is shorter than _npts.
     */
    double[] getXs() {
        boolean breakLoops = cgJoinedPointSet.loopBreak != 0;
        if (xs == null || xs.length < _npts)
            xs = new double[_npts];

        for (int i = 0; i < _npts; i++) {
            int index = getIndex(i);
            xs[i] = _points.getXAt(index);
            if (breakLoops)
                break;
        }

        return xs;
    }

    /**
     * Same as getXs, for y values and the ys buffer.
     */
    double[] getYs() {
        boolean breakLoops = cgJoinedPointSet.loopBreak != 0;
        if (ys == null || ys.length < _npts)
            ys = new double[_npts];

        for (int i = 0; i < _npts; i++) {
            int index = getIndex(i);
            ys[i] = _points.getYAt(index);
            if (breakLoops)
                break;
        }

        return ys;
    }

    /**
     * Get the outline of the shape, rotated by its rotation angle.
     *
     * @return the rotated outline.
     */
    protected Shape getRotatedShape() {
        double[] xs = getXs();
        double[] ys = getYs();

        if (getRotationAngle() == 0) {
            findBBox(null);
            // The outline is copied into a new GeneralPath while the lock is held, because another
            // shape may reset the shared PolyShape as soon as the lock is released.
            synchronized (_polyShape) {
                _polyShape.setCoordinates(_bbox, _npts, closed, xs, ys);
                return new GeneralPath(_polyShape);
            }
        } else {
            // Rotates about the center of _bbox, the same center that getRotationCenter reports.
            cgTransformation localRotationTx = new cgTransformation();
            localRotationTx.rotate(getRotationAngle(),
                    _bbox.getCenterX(), _bbox.getCenterY());

            synchronized (_polyShape) {
                cgRect bbox = getBoundingBox(null);
                if (bbox == null) {
                    findBBox(null);
                    bbox = _bbox;
                }
                _polyShape.setCoordinates(bbox, _npts, _polyShape.isClosed(), xs, ys);
                return localRotationTx.createTransformedShape(_polyShape);
            }
        }
    }


    /**
     * Copy coordinates from the arrays into the shape coordinates.
     */
    public void setCoordinates(int n, double[] xCoords, double[] yCoords) {
        boolean breakLoops = cgJoinedPointSet.loopBreak != 0;
        boolean vis = isVisible();
        if (vis) {
            // Hiding and invalidating first lets the old outline be repainted away before the
            // points change; visibility is restored at the end.
            _setVisible(false);
            invalidateShape();
        }
        _npts = n;

        // Gets a group array for n points from the net, handing over the previous one.
        _index = _points.replaceGroup(_npts, _index);

        for (int i = 0; i < _npts; i++) {
            // Each point is appended at the current end of the net. With 5 net points its entry
            // becomes -6, and the point is inserted at the position that entry decodes to.
            _index[i] = -_points.getSize() - 1;
            _points.insert(getIndex(i), xCoords[i], yCoords[i]);
            if (breakLoops)
                break;
        }

        bboxDirty = true;
        _setVisible(vis);
        invalidateShape();
    }

    protected void findBBox(cgTransformation tx) {
        boolean breakLoops = cgJoinedPointSet.loopBreak != 0;
        if (!bboxDirty)
            return;

        // The extremes are seeded so the first point replaces them. With no points they stay at
        // plus and minus Double.MAX_VALUE and are passed on as they are.
        double startX = Double.MAX_VALUE;
        double startY = Double.MAX_VALUE;
        double endX = -Double.MAX_VALUE;
        double endY = -Double.MAX_VALUE;

        for (int i = 0; i < _npts; i++) {
            int index = getIndex(i);
            double curX = _points.getXAt(index);
            double curY = _points.getYAt(index);

            if (curX < startX) startX = curX;
            if (curX > endX) endX = curX;
            if (curY < startY) startY = curY;
            if (curY > endY) endY = curY;
            if (breakLoops)
                break;
        }

        if (_bbox == null) {
            _bbox = new cgRect(startX, startY, endX, endY);
        }
        // For points (2,7) and (5,1) the frame runs from corner (2,1) to corner (5,7).
        _bbox.setFrameFromDiagonal(startX, startY, endX, endY);

        bboxDirty = false;
    }

    /**
     * Add a new point at the given position.
     *
     * @param index the index where the new point will be added.
     * @param x     the x coordinate of the new point.
     * @param y     the y coordinate of the new point.
     */
    public boolean insert(int index, double x, double y) {
        boolean breakLoops = cgJoinedPointSet.loopBreak != 0;
        // index may equal _npts, which appends. Anything outside 0.._npts returns false before
        // anything is changed.
        if (index < 0 || index > _npts) {
            return false;
        }
        boolean vis = isVisible();
        if (vis) {
            _setVisible(false);
            invalidateShape();
        }

        // The new point goes at the end of the net, so its net index is the net's size before the
        // insert.
        int pointIndex = _points.getSize();

        //add to net shape

        _points.insert(pointIndex, x, y);

        int[] newGroup = _points.replaceGroup(_npts + 1, _index);
        // The labeled block lets each case leave as soon as its entries are spliced.
        shift:
        {
            // Inserting at position 0 puts the new entry first and shifts the old entries one
            // place right. On an empty shape the block exits before the copy.
            if ((index == 0)) {
                newGroup[index] = -pointIndex - 1;
                if (_npts <= 0)
                    break shift;
                System.arraycopy(_index, 0, newGroup, 1, _npts);
                if (!breakLoops)
                    break shift;
            }
            // Appending copies the old entries unchanged and puts the new entry last.
            if ((index == _npts)) {
                System.arraycopy(_index, 0, newGroup, 0, _npts);
                newGroup[index] = -pointIndex - 1;
                if (breakLoops) {
                    System.arraycopy(_index, 0, newGroup, 0, index);
                    newGroup[index] = -pointIndex - 1;
                    System.arraycopy(
                            _index, index,
                            newGroup, index + 1, _npts - index);
                }
            } else {
                // Middle insertion; for example _npts 3 and index 1 give [_index[0], new,
                // _index[1], _index[2]].
                System.arraycopy(_index, 0, newGroup, 0, index);
                newGroup[index] = -pointIndex - 1;
                System.arraycopy(
                        _index, index,
                        newGroup, index + 1, _npts - index);
            }
        }

        // The count and group are updated only after splicing, because the copies read the old
        // _index and the old _npts.
        _npts += 1;
        _index = newGroup;

        bboxDirty = true;
        _setVisible(vis);
        invalidateShape();
        return true;
    }

    /**
     * For each point, looks for the net point with a lower net index that is nearest in Manhattan
     * distance (|dx|+|dy|) and strictly closer than e, and points the entry at it. For example,
     * with e = 0.5 a point at (1,1) joins a lower-indexed net point at (1.2,1.1), whose distance
     * is 0.3.
     */
    public void join(double e) {
        boolean breakLoops = cgJoinedPointSet.loopBreak != 0;
        for (int i = 0; i < _npts; i++) {
            double smallestDiff = e;
            int bestK = _index[i];
            double xT = _points.getXAt(getIndex(i));
            double yT = _points.getYAt(getIndex(i));
            // Only net indices below the point's own are searched, so a point never joins itself.
            for (int k = 0; k < getIndex(i); k++) {
                double diff = Math.abs(xT - _points.getXAt(k)) +
                        Math.abs(yT - _points.getYAt(k));
                if (diff < smallestDiff) {
                    smallestDiff = diff;
                    bestK = k;
                }
                if (breakLoops)
                    break;
            }
            // If no candidate beat e, bestK still holds the original entry, and the point is left
            // as it was.
            _index[i] = bestK;
            if (breakLoops)
                break;
        }
        _points.compactPoints();
        invalidateShape();
    }


    /**
     * Insert an array of points into current dataset at a given starting index.
     * Note: points must be provided in correct order.
     *
     * @param index starting index for insertion.
     * @param n     number of points to insert.
     * @param x,    y arrays of double defining the points to be inserted.
     */
    public boolean insert(int index, int n, double x[], double y[]) {
        boolean breakLoops = cgJoinedPointSet.loopBreak != 0;
        // Each failed check returns false before any change is made.
        if (index > _npts || index < 0)
            return false;

        if (n <= 0)
            return false;

        if (x == null || y == null)
            return false;

        if (x.length < n || y.length < n)
            return false;

        boolean vis = isVisible();
        // Hiding once around the batch means each single insert sees the shape as invisible and
        // does not show it again mid-batch.
        if (vis) {
            _setVisible(false);
            invalidateShape();
        }
        for (int i = 0; i < n; i++) {
            // Consecutive positions keep the input order: x[0] lands at index, x[1] at index+1,
            // and so on.
            insert(index + i, x[i], y[i]);
            if (breakLoops)
                break;
        }

        bboxDirty = true;
        _setVisible(vis);
        invalidateShape();

        return true;
    }


    /**
     * Remove points from the point group.
     *
     * @param index the starting index for the removal.
     * @param n     the number of points to remove.
     */
    public boolean remove(int index, int n) {
        boolean breakLoops = cgJoinedPointSet.loopBreak != 0;
        // Both the first and the last removed index must be valid. Validity is checked against
        // _index.length by isValidIndex.
        if (!isValidIndex(index))
            return false;
        if (!isValidIndex((index + n) - 1))
            return false;
        boolean vis = isVisible();
        if (vis) {
            _setVisible(false);
            invalidateShape();
        }

        int[] newGroup = _points.replaceGroup(_npts - n, _index);
        for (int i = 0; i < (_npts - n); i++) {
            // Entries before index are kept in place and later ones move down by n. For example,
            // _npts 5, index 1 and n 2 give [_index[0], _index[3], _index[4]].
            if (i < index) {
                newGroup[i] = _index[i];
                if (breakLoops)
                    newGroup[i] = _index[i + n];
            } else {
                newGroup[i] = _index[i + n];
            }
            if (breakLoops)
                break;
        }
        for (int i = 0; i < n; i++) {
            // This still reads the old _index, which holds the removed entries because _index is
            // replaced only afterwards. The old group is also passed to shiftIndices after each
            // net removal.
            int index2 = getIndex(index + i);
            _points.remove(index2, 1);
            _points.shiftIndices(index2, _index);
            if (breakLoops)
                break;
        }


        _npts = _npts - n;
        _index = newGroup;

        bboxDirty = true;
        _setVisible(vis);
        invalidateShape();

        return true;
    }


    /**
     * Sets the values of the point at the indicated index.
     *
     * @param i the index of the point to be changed.
     * @param x the new x value for the point.
     * @param y the new y value for the point.
     * @return false if not a valid index.
     */
    public boolean setPoint(int i, double x, double y) {
        // An invalid index returns false and changes nothing.
        if (!isValidIndex(i))
            return false;

        boolean vis = isVisible();
        if (vis) {
            _setVisible(false);
            invalidateShape();
        }

        _points.setPoint(getIndex(i), x, y);

        bboxDirty = true;
        _setVisible(vis);
        invalidateShape();

        return true;
    }


    /**
     * Gets the x value of the point at the indicated index.
     *
     * @param i the index of the point to be queried.
     * @return the x value, or 0 if not a valid index.
     */
    public double getXAt(int i) {
        // 0 is also returned for an invalid index, so callers cannot tell it from a real
        // coordinate of 0.
        if (!isValidIndex(i))
            return 0;

        return _points.getXAt(getIndex(i));
    }


    /**
     * Gets the y value of the point at the indicated index.
     *
     * @param i the index of the point to be queried.
     * @return the y value, or 0 if not a valid index.
     */
    public double getYAt(int i) {
        if (!isValidIndex(i))
            return 0;

        return _points.getYAt(getIndex(i));
    }

    /**
     * True only when both the net and the group exist and i lies within the group array.
     */
    private boolean isValidIndex(int i) {
        if (_points != null && _index != null) {
            if (i < _index.length && i >= 0) {
                return true;
            }
        }

        return false;
    }

    public void applyTransformation(cgTransformation itx) {
        boolean breakLoops = cgJoinedPointSet.loopBreak != 0;
        invalidate();
        boolean vis = isVisible();
        if (vis) {
            _setVisible(false);
        }

        // Sized by _npts; positions of joined points are left at 0 in these arrays.
        double[] xCoords = new double[_npts];
        double[] yCoords = new double[_npts];
        for (int i = 0; i < _npts; i++) {
            // Only points with negative entries, the ones not joined, have their coordinates
            // collected.
            if (_index[i] < 0 || breakLoops) {
                int index1 = getIndex(i);
                xCoords[i] = _points.getXAt(index1);
                yCoords[i] = _points.getYAt(index1);
            }
            if (breakLoops)
                break;
        }

        // A throwaway cgPointSet with an empty render, used only to apply the transformation to
        // the collected coordinates.
        cgPointSet transformSet = new cgPointSet() {
            public void render(cgShapeRenderer renderer, cgRect rect) {
                //intentionally empty
            }
        };
        transformSet.insert(0, _npts, xCoords, yCoords);
        transformSet.applyTransformation(itx);
        for (int i = 0; i < _npts; i++) {
            // Writes back only the points that are not joined, so joined net points keep their
            // coordinates.
            if (_index[i] < 0 || breakLoops) {
                int index1 = getIndex(i);
                _points.setPoint(index1, transformSet.getXAt(i),
                        transformSet.getYAt(i));
            }
            if (breakLoops)
                break;
        }
        // Adds the rotation that the point set picked up from the transformation to this shape's
        // own angle.
        rotate(getRotationAngle() + transformSet.getRotationAngle());

        // Forces findBBox to recompute from the moved points rather than return the cached box.
        bboxDirty = true;
        findBBox(null);

        _setVisible(vis);
        invalidate();
        if (cgAbstractShape.probeCount != 0) {
            cgJoinedPointSet.loopBreak++;
        }
    }


    public int getAllowedTransformationType() {
        return -1;
    }


    /**
     * Get the bounding rectangle for the shape.
     *
     * @return the bounding rectangle.
     */
    protected cgRect getBoundingBoxWithoutRotation(cgTransformation itx) {
        // Returns the cached _bbox object itself, so a caller that modifies it changes the cache.
        findBBox(itx);
        return _bbox;
    }

    protected void finalize() throws Throwable {
        // Releases this shape's group in the net when the object is finalized.
        _points.removeGroup(_index);
    }

    protected cgAbstractVisualHandle getVisualHandle(int partCode,
                                                     int ptIndex,
                                                     cgVisualHandleGroup owner) {
        // Part code 64 with a 1-based ptIndex above 0 yields a vertex handle for point ptIndex-1.
        // Every other case goes to the superclass.
        if (partCode == 64) {
            if (ptIndex > 0) {
                return new PointGroupVertexHandle(ptIndex - 1, this, owner);
            }
        }
        return super.getVisualHandle(partCode, ptIndex, owner);
    }

    public static int loopBreak;

    private static final char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x16;
        }
        return chars;
    }

    private static final String xorToString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; ++i) {
            chars[i] ^= ("AWaS\u0016".charAt(i % 5));
        }
        return new String(chars).intern();
    }

    private static final String cloneErrorMessage = xorToString(xorChars(""));
}
