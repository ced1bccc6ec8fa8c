/*
 * Creates ellipses by box dragging: on press, the parent calls createRectangularShape, which
 * returns a zero-size ellipse at the press point that later moves reshape.
 */
package com.quavilio.jcarnac2d.edit.manipulator.creation;

import com.quavilio.jcarnac2d.model.interfaces.cgAttribute;
import com.quavilio.jcarnac2d.model.shapes.cgEllipse;
import com.quavilio.jcarnac2d.model.shapes.cgRectangularShape;

import java.awt.geom.Point2D;

public class cgEllipseCreationManipulator extends cgAbstractBoxCreationManipulator {

    public cgEllipseCreationManipulator(cgAttribute attribute) {
        super(attribute);
    }

    @Override
    protected cgRectangularShape createRectangularShape(Point2D startPoint) {
        return new cgEllipse(startPoint.getX(), startPoint.getY(), 0.0, 0.0);
    }
}
