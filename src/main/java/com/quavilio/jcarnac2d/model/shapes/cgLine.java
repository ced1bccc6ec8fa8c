/*
 * Holds the segment as a Line2D plus the rotation angle kept by the base class; the stored end
 * points are never rotated, only what is drawn and measured. Changes to the end points hide the
 * shape, invalidate, change, restore visibility and invalidate again, so listeners get both the
 * old and the new area. applyTransformation folds any rotation into the end points and clears the
 * angle. Editor lookups check a shared static table first and then the superclass.
 */
package com.quavilio.jcarnac2d.model.shapes;

import com.quavilio.jcarnac2d.edit.geometry.cgGeometryEditor;
import com.quavilio.jcarnac2d.edit.geometry.cgLineShapeEditor;
import com.quavilio.jcarnac2d.model.cgTransformable;
import com.quavilio.jcarnac2d.model.interfaces.cgShapeRenderer;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

/**
 * A straight line between two points, rotated about its middle.
 */
public class cgLine extends cgCommonShape implements cgTransformable {
    private Line2D.Double line;

    public cgLine() {
        line = new Line2D.Double();
    }

    public cgLine(double x1, double y1, double x2, double y2) {
        line = new Line2D.Double(x1, y1, x2, y2);
    }

    /**
     * Returns a copy of the line, without rotation.
     */
    public Line2D getLine() {
        return (Line2D) line.clone();
    }

    public void setLine(double x1, double y1, double x2, double y2) {
        boolean v = isVisible();
        if (v) {
            _setVisible(false);
            // The first invalidation runs while hidden with the old end points, so the old area is
            // repainted; without it the old line would stay on screen.
            invalidateShape();
        }
        line.setLine(x1, y1, x2, y2);
        _setVisible(v);
        invalidateShape();
    }

    public Point2D getP1() {
        return line.getP1();
    }

    public Point2D getP2() {
        return line.getP2();
    }

    public void setP2(Point2D p) {
        // Goes through setLine so that the change is invalidated like any other; P1 is kept as it
        // is.
        setLine(line.x1, line.y1, p.getX(), p.getY());
    }

    public Object clone() {
        cgLine c = (cgLine) super.clone();
        // Gives the copy its own Line2D, so setLine on one shape does not move the other.
        c.line = (Line2D.Double) line.clone();
        return c;
    }

    protected cgRect getBoundingBoxWithoutRotation(cgTransformation t) {
        // Built from the two end points and ignores t; its centre is the middle of the segment and
        // is used as the rotation centre.
        return new cgRect(line.x1, line.y1, line.x2, line.y2);
    }

    public void render(cgShapeRenderer r, cgRect area) {
        render(r, area, getRotationAngle(), getRotationCenter(null));
    }

    /**
     * Draws the line rotated by the angle about the centre.
     */
    protected void render(cgShapeRenderer r, cgRect area, double rotation, Point2D center) {
        if (isVisible() && getAttribute() != null) {
            r.setAttribute(getAttribute());
            // The stored line is drawn as it is when there is no rotation; otherwise a rotated
            // copy is drawn and the field is left unchanged.
            Shape s = line;
            if (rotation != 0) {
                cgTransformation t = new cgTransformation();
                t.rotate(rotation, center.getX(), center.getY());
                s = t.createTransformedShape(line);
            }
            r.draw(s);
        }
    }

    /**
     * Moves both end points, as drawn, by the transformation; the rotation is taken into them.
     */
    public void applyTransformation(cgTransformation matrix) {
        // An identity matrix changes nothing: no invalidation, and the rotation angle is kept.
        if (matrix.getType() == AffineTransform.TYPE_IDENTITY) {
            return;
        }
        cgTransformation t = new cgTransformation(matrix);
        if (getRotationAngle() != 0) {
            Point2D c = getRotationCenter(null);
            // rotate appends to the copy, so the points are first turned to where they are drawn
            // and then mapped by the matrix. Example: (0,0)-(2,0) at angle π/2 about (1,0) becomes
            // (1,-1)-(1,1); a translation by (5,0) then gives (6,-1)-(6,1) with angle 0.
            t.rotate(getRotationAngle(), c.getX(), c.getY());
        }
        Point2D p1 = t.transform(line.getP1(), null);
        Point2D p2 = t.transform(line.getP2(), null);
        boolean v = isVisible();
        if (v) {
            _setVisible(false);
            invalidateShape();
        }
        // The rotation now lives in the end points, so keeping the angle would turn the line a
        // second time.
        setRotationAngleField(0);
        line.setLine(p1, p2);
        _setVisible(v);
        invalidateShape();
    }

    public int getAllowedTransformationType() {
        return 31;
    }

    // static shared editors
    private static ClassTable editors = new ClassTable(1)
        .add(cgGeometryEditor.class, new cgLineShapeEditor());

    public Object queryInterface(Class<?> interfaceClass) {
        // Only the geometry editor class is in the table; any other class falls through to the
        // superclass.
        Object ob = editors.get(interfaceClass);
        return ob != null ? ob : super.queryInterface(interfaceClass);
    }
}
