/*
 * Drag handle for one vertex of a cgPointGroupShape, built by cgJoinedPointSet.getVisualHandle for
 * part code 64 and a 1-based point index. It converts between screen coordinates, where the shape
 * is drawn rotated about its rotation center, and the shape's own unrotated coordinates. getPoint
 * rotates the stored vertex out to the screen, and setPoint unrotates the dragged point back in.
 * Moving a vertex can move the rotation center, so setPoint then translates the whole shape so
 * that one other vertex keeps its on-screen position.
 */
package com.quavilio.jcarnac2d.model.shapes.net;

import com.quavilio.jcarnac2d.edit.manipulator.handles.cgAbstractVisualHandle;
import com.quavilio.jcarnac2d.edit.manipulator.handles.cgVisualHandleGroup;
import com.quavilio.jcarnac2d.model.interfaces.cgPointGroupShape;
import com.quavilio.jcarnac2d.model.interfaces.cgRotatedShape;
import com.quavilio.jcarnac2d.util.cgTransformation;

import java.awt.geom.Point2D;

class PointGroupVertexHandle extends cgAbstractVisualHandle {
    int vertexIndex;

    cgPointGroupShape shape;

    PointGroupVertexHandle(int vertexIndex, cgPointGroupShape shape, cgVisualHandleGroup group) {
        this.vertexIndex = vertexIndex;
        this.shape = shape;
        setGroup(group);
    }

    /**
     * 64 is the part code that cgJoinedPointSet.getVisualHandle checks before creating this
     * handle.
     */
    public int getHandleBarEnum() {
        return 64;
    }

    /**
     * Returns the 1-based index that getVisualHandle turns back into vertexIndex by subtracting
     * one.
     */
    public int getPolyIndex() {
        return vertexIndex+1;
    }

    /**
     * Moves the vertex to the given point, then shifts all points so that
     * the rotated position of another vertex stays where it was.
     */
    public void setPoint(Point2D p) {
        boolean breakLoops = cgJoinedPointSet.loopBreak != 0;
        // Handles stay hidden while the points change and are shown again at the end of the
        // method.
        setHandlesShapesVisible(false);
        // Maps the screen point into the shape's unrotated frame before it is stored.
        Point2D dragged = unrotatePoint(p);
        // The anchor vertex is 0, or 1 when vertex 0 is the one being dragged, so it is never the
        // dragged vertex.
        int consultPointIndex = 0;
        if (vertexIndex == 0) {
            consultPointIndex = 1;
        }
        Point2D consultPoint = null;
        // A single-vertex shape has no anchor, so the compensating shift below is skipped.
        if (consultPointIndex < shape.getSize()) {
            consultPoint = rotatePoint(new Point2D.Double(shape.getXAt(
                    consultPointIndex),
                    shape.getYAt(consultPointIndex)));
        }
        shape.setPoint(vertexIndex, dragged.getX(), dragged.getY());
        if (consultPointIndex < shape.getSize()) {
            // Despite its name, this is the anchor's rotated position after the edit, computed
            // about the possibly moved rotation center.
            Point2D oldConsultPoint = rotatePoint(new Point2D.Double(
                    shape.getXAt(consultPointIndex),
                    shape.getYAt(consultPointIndex)));
            // Example: if the anchor was drawn at (10,5) before the edit and lands at (12,4) after
            // it, the delta (-2,1) is added to every vertex.
            double deltaX = consultPoint.getX()-oldConsultPoint.getX();
            double deltaY = consultPoint.getY()-oldConsultPoint.getY();
            // Translating every vertex moves the rotation center by the same delta, so the rotated
            // picture shifts as a whole and the anchor returns to its earlier screen position.
            for (int i = 0; i < shape.getSize(); i++) {
                shape.setPoint(i, shape.getXAt(i)+deltaX, shape.getYAt(i)+
                        deltaY);
                if (breakLoops)
                    break;
            }
        }
        setHandlesShapesVisible(true);
    }

    public Point2D getPoint() {
        return rotatePoint(new Point2D.Double(shape.getXAt(vertexIndex),
                shape.getYAt(vertexIndex)));
    }

    /**
     * Rotates by -angle about the shape's rotation center. If the shape is not rotatable or its
     * angle is 0, p is returned as the same object.
     */
    private Point2D unrotatePoint(Point2D p) {
        if (shape instanceof cgRotatedShape) {
            cgRotatedShape rs = (cgRotatedShape) shape;
            float angle = rs.getRotationAngle();
            if (angle != 0) {
                Point2D rotPoint = rs.getRotationCenter(null);
                java.awt.geom.AffineTransform rotInstance = cgTransformation.getRotateInstance(
                        -angle, rotPoint.getX(), rotPoint.getY());
                p = rotInstance.transform(p, null);
            }
        }
        return p;
    }

    /**
     * Inverse of unrotatePoint: rotates by +angle about the same center.
     */
    private Point2D rotatePoint(Point2D p) {
        if (shape instanceof cgRotatedShape) {
            cgRotatedShape rs = (cgRotatedShape) shape;
            float angle = rs.getRotationAngle();
            if (angle != 0) {
                Point2D rotPoint = rs.getRotationCenter(null);
                java.awt.geom.AffineTransform rotInstance = cgTransformation.getRotateInstance(
                        angle, rotPoint.getX(), rotPoint.getY());
                p = rotInstance.transform(p, null);
            }
        }
        return p;
    }
}
