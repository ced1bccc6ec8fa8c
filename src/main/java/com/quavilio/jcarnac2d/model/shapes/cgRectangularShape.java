package com.quavilio.jcarnac2d.model.shapes;

import com.quavilio.jcarnac2d.edit.geometry.cgGeometryEditor;
import com.quavilio.jcarnac2d.edit.geometry.cgRectShapeEditor;
import com.quavilio.jcarnac2d.model.cgTransformable;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

/**
 * Base of the shapes defined by a rectangle (rectangles, ellipses, arcs). A transformation
 * moves the centre of the rectangle, scales its sides and turns shear into rotation.
 */
public abstract class cgRectangularShape extends cgCommonShape implements cgTransformable {

    /**
     * Standard shapes may directly define a rectangle.
     */
    public abstract void setRectangle(cgRect rect);

    /**
     * Returns the rectangle of the shape, without rotation.
     */
    public abstract cgRect getRectangle();

    public void applyTransformation(cgTransformation matrix) {
        if (matrix.getType() == AffineTransform.TYPE_IDENTITY) {
            return;
        }
        cgRect bb = getRectangle();
        Point2D c = matrix.transform(new Point2D.Double(bb.getCenterX(), bb.getCenterY()), null);
        double width = bb.width;
        double height = bb.height;
        float angle = getRotationAngle();
        if ((matrix.getType() & 0x26) != 0) {
            // The sides are scaled by the lengths of the images of the unit axes in the frame of
            // the shape, so the rotation of the shape is added while they are measured.
            if (angle != 0) {
                matrix.rotate(angle);
            }
            height = bb.height * Math.sqrt(matrix.getScaleY() * matrix.getScaleY()
                + matrix.getShearX() * matrix.getShearX());
            width = bb.width * Math.sqrt(matrix.getScaleX() * matrix.getScaleX()
                + matrix.getShearY() * matrix.getShearY());
            if (angle != 0) {
                matrix.rotate(-angle);
            }
        }
        if ((matrix.getType() & 0x18) != 0) {
            double sx = matrix.getScaleX();
            double shx = matrix.getShearX();
            double turn = (sx == 0) ? (shx > 0 ? -Math.PI / 2 : Math.PI / 2) : -Math.atan(shx / sx);
            if (sx < 0) {
                turn += Math.PI;
            }
            rotate(angle + (float) turn);
        }
        setRectangle(new cgRect(c.getX() - width / 2, c.getY() - height / 2,
            c.getX() + width / 2, c.getY() + height / 2));
    }

    public int getAllowedTransformationType() {
        return 31;
    }

    // static shared editors
    private static ClassTable editors = new ClassTable(1)
        .add(cgGeometryEditor.class, new cgRectShapeEditor());

    public Object queryInterface(Class<?> interfaceClass) {
        Object ob = editors.get(interfaceClass);
        return ob != null ? ob : super.queryInterface(interfaceClass);
    }
}
