package com.quavilio.jcarnac2d.edit.manipulator.creation;

import com.quavilio.jcarnac2d.model.interfaces.cgAttribute;
import com.quavilio.jcarnac2d.model.shapes.cgRectangle;
import com.quavilio.jcarnac2d.model.shapes.cgRectangularShape;

import java.awt.geom.Point2D;

/**
 * Manipulator for creating rectanges
 */
public class cgRectangleCreationManipulator extends cgAbstractBoxCreationManipulator 
{
    /**
     * Create rectangle creation manipulator
     * @param attribute shape'a attribute
     */
    public cgRectangleCreationManipulator(cgAttribute attribute)
    {
        super(attribute);
    }

    /**
     * factory, which create new rectangle shape
     */
    protected cgRectangularShape createRectangularShape(Point2D point) 
    {
        return new cgRectangle(point.getX(), point.getY(), point.getX(), point.getY());
    }

}
