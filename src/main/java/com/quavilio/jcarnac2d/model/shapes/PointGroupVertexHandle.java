package com.quavilio.jcarnac2d.model.shapes;

import com.quavilio.jcarnac2d.edit.manipulator.handles.cgAbstractVisualHandle;
import com.quavilio.jcarnac2d.edit.manipulator.handles.cgVisualHandleGroup;
import com.quavilio.jcarnac2d.model.interfaces.cgPointGroupShape;
import com.quavilio.jcarnac2d.model.interfaces.cgRotatedShape;
import com.quavilio.jcarnac2d.util.cgTransformation;

import java.awt.geom.Point2D;

/**
 * Visual handle for the vertex of a point group shapes (e.g. polyline or polygon)
 */
class PointGroupVertexHandle extends cgAbstractVisualHandle {

    private int index;
    private cgPointGroupShape shape;


    PointGroupVertexHandle(int index, cgPointGroupShape shape, cgVisualHandleGroup group) {
        this.index = index;
        this.shape = shape;
        setGroup(group);
    }

    public int getHandleBarEnum() {
        return 64;
    }

    public int getPolyIndex() {
        // index 0 points to shape position
        return index + 1;
    }

    /**
     * Sets cursor position in model coordinates
     */
    public void setPoint(Point2D p) {

        setHandlesShapesVisible(false);
        p = unrotatePoint(p);

        // Reference vertex: the first one, or the second one when the first one is moved
        int cmpIndex = (index != 0) ? 0 : 1;
        Point2D cmpPoint = null;
        if (cmpIndex < shape.getSize()) {
            cmpPoint = rotatePoint(new Point2D.Double(shape.getXAt(cmpIndex), shape.getYAt(cmpIndex)));
        }

        // Update shape
        shape.setPoint(index, p.getX(), p.getY());

        // Shift all points so that the reference vertex keeps its rotated position
        if (cmpIndex < shape.getSize()) {
            Point2D cmpPoint2 = rotatePoint(new Point2D.Double(shape.getXAt(cmpIndex), shape.getYAt(cmpIndex)));
            double dx = cmpPoint.getX() - cmpPoint2.getX();
            double dy = cmpPoint.getY() - cmpPoint2.getY();

            for (int i = 0; i < shape.getSize(); i++) {
                shape.setPoint(i, shape.getXAt(i) + dx, shape.getYAt(i) + dy);
            }
        }

        setHandlesShapesVisible(true);
    }

    /**
     * Returns cursor position in model coordinates.
     */
    public Point2D getPoint() {
        return rotatePoint(new Point2D.Double(shape.getXAt(index), shape.getYAt(index)));
    }

    /**
     * Undoes rotation of the underlying shape (if any) for a point.
     */
    private Point2D unrotatePoint(Point2D p) {

        if (this.shape instanceof cgRotatedShape) {
            cgRotatedShape rshape = (cgRotatedShape) shape;
            float angle = rshape.getRotationAngle();
            if (angle != 0) {
                cgTransformation trans = new cgTransformation();
                Point2D center = rshape.getRotationCenter(trans);
                trans.rotate(-angle, center.getX(), center.getY());
                p = trans.transform(p, null);
            }
        }

        return p;
    }

    /**
     * Applies rotation of the underlying shape (if any) to a point.
     */
    private Point2D rotatePoint(Point2D p) {

        if (this.shape instanceof cgRotatedShape) {
            cgRotatedShape rshape = (cgRotatedShape) shape;
            float angle = rshape.getRotationAngle();
            if (angle != 0) {
                cgTransformation trans = new cgTransformation();
                Point2D center = rshape.getRotationCenter(trans);
                trans.rotate(angle, center.getX(), center.getY());
                p = trans.transform(p, null);
            }
        }

        return p;
    }
}
