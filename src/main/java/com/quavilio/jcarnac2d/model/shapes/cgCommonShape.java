package com.quavilio.jcarnac2d.model.shapes;

import com.quavilio.jcarnac2d.edit.manipulator.handles.cgAbstractVisualHandle;
import com.quavilio.jcarnac2d.edit.manipulator.handles.cgVisualHandleGroup;
import com.quavilio.jcarnac2d.event.cgShapeEvent;
import com.quavilio.jcarnac2d.model.cgTransformable;
import com.quavilio.jcarnac2d.model.interfaces.cgRotatedShape;
import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.model.scenegraph.cgNode;
import com.quavilio.jcarnac2d.model.scenegraph.cgNodeProxy;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;

import java.awt.geom.Point2D;

/**
 * Base of the shapes that rotate about a centre. The geometry is given without rotation by
 * getBoundingBoxWithoutRotation; a change is told to the listeners by invalidateShape, which
 * the subclasses call while hidden with the old geometry and again after the change.
 */
public abstract class cgCommonShape extends cgAbstractShape implements cgRotatedShape, cgNodeProxy {

    /*
     * Shared switches that the shapes read; they stay false.
     */
    public static boolean flowFlag, singlePass, controlFlag;

    private float rotationAngle;

    protected cgCommonShape() {
    }

    /**
     * Returns the scene graph node; a shape that has none returns null.
     */
    public cgNode getNode() {
        return null;
    }

    public float getRotationAngle() {
        return rotationAngle;
    }

    /**
     * Sets the rotation angle in radians and invalidates the old and the new area.
     */
    public void rotate(float angle) {
        boolean v = isVisible();
        if (v) {
            _setVisible(false);
            invalidateShape();
        }
        rotationAngle = angle;
        _setVisible(v);
        invalidateShape();
    }

    /**
     * Sets the rotation angle alone.
     */
    protected void setRotationAngleField(float angle) {
        rotationAngle = angle;
    }

    /**
     * Returns the centre of the unrotated bounding box.
     */
    public Point2D getRotationCenter(cgTransformation t) {
        cgRect r = getBoundingBoxWithoutRotation(t);
        if (r == null) {
            return new Point2D.Double();
        }
        return new Point2D.Double(r.getCenterX(), r.getCenterY());
    }

    /**
     * Returns the bounding box of the shape rotated about its rotation centre.
     */
    public cgRect getBoundingBox(cgTransformation t) {
        cgRect r = getBoundingBoxWithoutRotation(t);
        if (r == null || rotationAngle == 0) {
            return r;
        }
        Point2D c = getRotationCenter(t);
        cgTransformation rot = new cgTransformation();
        rot.rotate(rotationAngle, c.getX(), c.getY());
        return rot.transformRect(r);
    }

    /**
     * Returns the bounding box as if the shape were not rotated.
     */
    protected cgRect getBoundingBoxWithoutRotation(cgTransformation t) {
        return getBoundingBox(t);
    }

    /**
     * Tells the listeners that the area of the shape changed.
     */
    public void invalidateShape() {
        notifyShapeEventListeners(cgShapeEvent.CG_SHAPE_ALL, this);
    }

    /**
     * Tells the listeners that the area of the given (inner) shape changed.
     */
    protected void invalidateShape(cgShape shape) {
        notifyShapeEventListeners(cgShapeEvent.CG_SHAPE_ALL, shape);
    }

    public void invalidate() {
        invalidateShape();
    }

    /**
     * Returns a handle on the bounding box for the box types (0x20: the box around the rotated
     * shape, 0x40: the rotated box itself); moving it scales a transformable shape about the
     * opposite point.
     */
    protected cgAbstractVisualHandle getVisualHandle(int handleType, int index, cgVisualHandleGroup group) {
        if ((handleType & 0xf) != 0 && (handleType & 0x60) != 0 && this instanceof cgTransformable) {
            return new BoxVisualHandle(handleType, group);
        }
        return super.getVisualHandle(handleType, index, group);
    }

    private final class BoxVisualHandle extends cgAbstractVisualHandle {
        private final int mask;

        BoxVisualHandle(int mask, cgVisualHandleGroup group) {
            this.mask = mask;
            setGroup(group);
        }

        public int getHandleBarEnum() {
            return mask;
        }

        public int getPolyIndex() {
            return mask;
        }

        private boolean rotated() {
            return (mask & 0x40) != 0 && rotationAngle != 0;
        }

        private cgRect box() {
            cgRect r = rotated() ? getBoundingBoxWithoutRotation(null) : getBoundingBox(null);
            return r != null ? r : new cgRect(0, 0, 0, 0);
        }

        private cgTransformation rotation(double angle) {
            Point2D c = getRotationCenter(null);
            cgTransformation t = new cgTransformation();
            t.rotate(angle, c.getX(), c.getY());
            return t;
        }

        private static double x(int m, cgRect r, boolean opposite) {
            if ((m & (opposite ? 2 : 1)) != 0) return r.getLeft();
            if ((m & (opposite ? 1 : 2)) != 0) return r.getRight();
            return r.getCenterX();
        }

        private static double y(int m, cgRect r, boolean opposite) {
            if ((m & (opposite ? 4 : 8)) != 0) return r.getTop();
            if ((m & (opposite ? 8 : 4)) != 0) return r.getBottom();
            return r.getCenterY();
        }

        public Point2D getPoint() {
            cgRect r = box();
            Point2D p = new Point2D.Double(x(mask, r, false), y(mask, r, false));
            return rotated() ? rotation(rotationAngle).transform(p, null) : p;
        }

        public void setPoint(Point2D p) {
            boolean rot = rotated();
            if (rot) {
                p = rotation(-rotationAngle).transform(p, null);
            }
            cgRect r = box();
            double ox = x(mask, r, true), oy = y(mask, r, true);
            double hx = x(mask, r, false), hy = y(mask, r, false);
            double sx = ((mask & 3) != 0 && hx != ox) ? (p.getX() - ox) / (hx - ox) : 1;
            double sy = ((mask & 12) != 0 && hy != oy) ? (p.getY() - oy) / (hy - oy) : 1;
            if (sx <= 0 || sy <= 0) {
                return;
            }
            cgTransformation t = new cgTransformation();
            t.translate(ox, oy);
            t.scale(sx, sy);
            t.translate(-ox, -oy);
            if (rot) {
                cgTransformation c = rotation(rotationAngle);
                c.concatenate(t);
                c.concatenate(rotation(-rotationAngle));
                t = c;
            }
            setHandlesShapesVisible(false);
            ((cgTransformable) cgCommonShape.this).applyTransformation(t);
            setHandlesShapesVisible(true);
        }
    }
}
