/*
 * Keeps the points in two parallel coordinate arrays with a count, plus a cached box that findBBox
 * rebuilds after each change to the points; that box is the unrotated box, so rotation turns about
 * its centre. insert, remove and applyTransformation end in setCoordinates, and setPoint repeats
 * its hide, invalidate, change, restore, invalidate sequence. Drawing builds a PolyShape from the
 * arrays and rotates only the result. Subclasses fix the closed flag and draw with it.
 */
package com.quavilio.jcarnac2d.model.shapes;

import com.quavilio.jcarnac2d.edit.geometry.cgGeometryEditor;
import com.quavilio.jcarnac2d.edit.geometry.cgPolyPointShapeEditor;
import com.quavilio.jcarnac2d.edit.manipulator.handles.cgAbstractVisualHandle;
import com.quavilio.jcarnac2d.edit.manipulator.handles.cgVisualHandleGroup;
import com.quavilio.jcarnac2d.model.cgTransformable;
import com.quavilio.jcarnac2d.model.interfaces.cgPointGroupShape;
import com.quavilio.jcarnac2d.model.interfaces.cgShapeRenderer;
import com.quavilio.jcarnac2d.util.PolyShape;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

/**
 * abstract class for primitive shapes which consist of a list of 2D points, kept as given
 * (cgPolygon, cgPolyline). The rotation turns the points about the centre of their box.
 */
public abstract class cgPointSet extends cgCommonShape implements cgPointGroupShape, cgTransformable {

    /**
     * Number of points; setCoordinates replaces both arrays with arrays of exactly this length.
     */
    private int npts = 0;
    private double[] xpts = new double[0];
    private double[] ypts = new double[0];
    /**
     * Cached box of the points, rebuilt by findBBox; a zero box at the origin when there are no
     * points.
     */
    private cgRect bbox = new cgRect(0, 0, 0, 0);
    /**
     * Decides whether render fills before outlining; cgPolyline sets it to false.
     */
    private boolean closed = true;

    public boolean isClosed() {
        return closed;
    }

    protected void setClosed(boolean closed) {
        this.closed = closed;
    }

    /**
     * Returns a copy of the x coordinates.
     */
    public double[] getXPoints() {
        double[] x = new double[npts];
        // Only the first npts entries are copied, so changes to the returned array do not reach
        // the shape.
        System.arraycopy(xpts, 0, x, 0, npts);
        return x;
    }

    /**
     * Returns a copy of the y coordinates.
     */
    public double[] getYPoints() {
        double[] y = new double[npts];
        System.arraycopy(ypts, 0, y, 0, npts);
        return y;
    }

    public int getSize() {
        return npts;
    }

    public double getXAt(int index) {
        // An index out of range gives 0 instead of throwing, so a result of 0 does not prove the
        // index was valid.
        return (index >= 0 && index < npts) ? xpts[index] : 0;
    }

    public double getYAt(int index) {
        return (index >= 0 && index < npts) ? ypts[index] : 0;
    }

    public void setCoordinates(int n, double[] x, double[] y) {
        // The count becomes an inclusive end index; n = 0 gives an end of -1 and so an empty set.
        setCoordinates(0, n - 1, x, y);
    }

    /**
     * Makes the points those of the arrays from startIndex to endIndex (inclusive).
     */
    public void setCoordinates(int startIndex, int endIndex, double[] x, double[] y) {
        // The range is inclusive: startIndex 2 and endIndex 4 copy 3 points starting at index 2.
        // An end below the start gives 0 points; otherwise both arrays need at least endIndex + 1
        // entries.
        int n = Math.max(0, endIndex - startIndex + 1);
        boolean v = isVisible();
        if (v) {
            _setVisible(false);
            invalidateShape();
        }
        // New arrays are made on every call, so the caller's arrays are never kept by the shape.
        xpts = new double[n];
        ypts = new double[n];
        if (n > 0) {
            System.arraycopy(x, startIndex, xpts, 0, n);
            System.arraycopy(y, startIndex, ypts, 0, n);
        }
        npts = n;
        // The box is rebuilt before the second invalidation so that the new area is measured from
        // the new points.
        findBBox();
        _setVisible(v);
        invalidateShape();
    }

    public boolean setPoint(int index, double x, double y) {
        // An index out of range changes nothing and sends no invalidation.
        if (index < 0 || index >= npts) {
            return false;
        }
        boolean v = isVisible();
        if (v) {
            _setVisible(false);
            invalidateShape();
        }
        xpts[index] = x;
        ypts[index] = y;
        findBBox();
        _setVisible(v);
        invalidateShape();
        return true;
    }

    public boolean insert(int index, double x, double y) {
        return insert(index, 1, new double[] {x}, new double[] {y});
    }

    public boolean insert(int index, int n, double[] x, double[] y) {
        // index may equal npts to append; only the first n entries of x and y are used. Example:
        // A,B,C with insert(1, 2, {P,Q}) gives A,P,Q,B,C.
        if (index < 0 || index > npts || n <= 0 || x == null || y == null || x.length < n || y.length < n) {
            return false;
        }
        double[] nx = new double[npts + n];
        double[] ny = new double[npts + n];
        System.arraycopy(xpts, 0, nx, 0, index);
        System.arraycopy(ypts, 0, ny, 0, index);
        System.arraycopy(x, 0, nx, index, n);
        System.arraycopy(y, 0, ny, index, n);
        System.arraycopy(xpts, index, nx, index + n, npts - index);
        System.arraycopy(ypts, index, ny, index + n, npts - index);
        // One call to setCoordinates does the box and both invalidations for the whole insert.
        setCoordinates(0, npts + n - 1, nx, ny);
        return true;
    }

    public boolean remove(int index, int n) {
        // The removed run must lie inside the set. Example: with 5 points, remove(1, 2) keeps the
        // points at 0, 3 and 4.
        if (index < 0 || index >= npts || n <= 0 || index + n > npts) {
            return false;
        }
        double[] nx = new double[npts - n];
        double[] ny = new double[npts - n];
        System.arraycopy(xpts, 0, nx, 0, index);
        System.arraycopy(ypts, 0, ny, 0, index);
        System.arraycopy(xpts, index + n, nx, index, npts - index - n);
        System.arraycopy(ypts, index + n, ny, index, npts - index - n);
        // Removing every point passes an end index of -1, which leaves an empty set.
        setCoordinates(0, npts - n - 1, nx, ny);
        return true;
    }

    public Object clone() {
        cgPointSet c = (cgPointSet) super.clone();
        // The copy gets its own arrays and box, so changing its points does not change the
        // original.
        c.xpts = xpts.clone();
        c.ypts = ypts.clone();
        c.bbox = new cgRect(bbox);
        return c;
    }

    private void findBBox() {
        if (npts == 0) {
            bbox = new cgRect(0, 0, 0, 0);
            return;
        }
        // Starts from the first point and widens per axis. Example: (1,5), (4,2), (3,7) give a box
        // from (1,2) to (4,7).
        double minx = xpts[0], maxx = minx, miny = ypts[0], maxy = miny;
        for (int i = 1; i < npts; i++) {
            minx = Math.min(minx, xpts[i]);
            maxx = Math.max(maxx, xpts[i]);
            miny = Math.min(miny, ypts[i]);
            maxy = Math.max(maxy, ypts[i]);
        }
        bbox = new cgRect(minx, miny, maxx, maxy);
    }

    protected cgRect getBoundingBoxWithoutRotation(cgTransformation t) {
        // Returns the cached box itself and ignores t.
        return bbox;
    }

    /**
     * Returns the outline of the points as drawn (rotated).
     */
    public Shape getPolyShape() {
        return getRotatedShape();
    }

    protected Shape getRotatedShape() {
        // The pivot is the centre of the same box that getRotationCenter reads, so drawing and the
        // base class agree on the centre.
        return getRotatedShape(getRotationAngle(), new Point2D.Double(bbox.getCenterX(), bbox.getCenterY()));
    }

    /**
     * Returns the outline of the points rotated by the angle about the pivot point.
     */
    protected Shape getRotatedShape(double angle, Point2D pivotPoint) {
        PolyShape poly = new PolyShape();
        poly.setCoordinates(bbox, npts, closed, xpts, ypts);
        if (angle == 0) {
            // With no rotation a GeneralPath is built from the PolyShape and returned.
            return new GeneralPath(poly);
        }
        cgTransformation t = new cgTransformation();
        t.rotate(angle, pivotPoint.getX(), pivotPoint.getY());
        return t.createTransformedShape(poly);
    }

    /**
     * Draws the points rotated by the angle about the centre; a closed set is filled first.
     */
    protected void render(cgShapeRenderer r, cgRect area, double rotation, Point2D center) {
        if (isVisible() && getAttribute() != null) {
            r.setAttribute(getAttribute());
            Shape s = getRotatedShape(rotation, center);
            // Open sets are outlined only.
            if (closed) {
                r.fill(s);
            }
            r.draw(s);
        }
    }

    /**
     * Moves every point, as drawn, by the transformation; the rotation is taken into them.
     */
    public void applyTransformation(cgTransformation matrix) {
        if (matrix.getType() == AffineTransform.TYPE_IDENTITY) {
            return;
        }
        cgTransformation t = new cgTransformation(matrix);
        if (getRotationAngle() != 0) {
            // rotate appends to the copy, so each point is first turned to where it is drawn and
            // then mapped by the matrix.
            t.rotate(getRotationAngle(), bbox.getCenterX(), bbox.getCenterY());
        }
        // The points are packed as x,y pairs because transform over a double array reads and
        // writes pairs.
        double[] pts = new double[2 * npts];
        for (int i = 0; i < npts; i++) {
            pts[2 * i] = xpts[i];
            pts[2 * i + 1] = ypts[i];
        }
        t.transform(pts, 0, pts, 0, npts);
        double[] nx = new double[npts];
        double[] ny = new double[npts];
        for (int i = 0; i < npts; i++) {
            nx[i] = pts[2 * i];
            ny[i] = pts[2 * i + 1];
        }
        boolean v = isVisible();
        if (v) {
            _setVisible(false);
            // This invalidation runs while the old angle is still set, so the rotated old area is
            // covered; after the angle is cleared the old points alone would describe a different
            // area.
            invalidateShape();
        }
        setRotationAngleField(0);
        // Visibility is restored first because setCoordinates repeats the hide and invalidate pair
        // itself.
        _setVisible(v);
        setCoordinates(0, npts - 1, nx, ny);
    }

    public int getAllowedTransformationType() {
        return 31;
    }

    /**
     * Returns the handle of the vertex index - 1 for type 64, else a box handle.
     */
    protected cgAbstractVisualHandle getVisualHandle(int handleType, int index, cgVisualHandleGroup group) {
        // Index 0 is not a vertex here; an index of 3 gives the handle of vertex 2. Other types
        // and index 0 go to the base method.
        if (handleType == 64 && index > 0) {
            return new PointGroupVertexHandle(index - 1, this, group);
        }
        return super.getVisualHandle(handleType, index, group);
    }

    // static shared editors
    private static ClassTable editors = new ClassTable(1)
        .add(cgGeometryEditor.class, new cgPolyPointShapeEditor());

    public Object queryInterface(Class<?> interfaceClass) {
        // Only the geometry editor class is in the table; any other class falls through to the
        // superclass.
        Object ob = editors.get(interfaceClass);
        return ob != null ? ob : super.queryInterface(interfaceClass);
    }
}
