package com.quavilio.jcarnac2d.model.scenegraph;

import com.quavilio.jcarnac2d.model.interfaces.cgAttribute;

/**
 * Interface for shape node that displays the view range of an axis.
 */
public interface cgAxisThumbViewShapeNode
        extends cgNode {
    
    /**
     * Sets bounds for the main rectangle (in device coordinates).
     * @param x top-left x-coordinate
     * @param y top-left y-coordinate
     * @param width rectangle width in points
     * @param height rectangle height in points
     */
    public void setDeviceRectangleBounds(double x, double y, double width, double height);

    /**
     * Sets bounds for the main rectangle (in view coordinates).
     * @param x top-left x-coordinate
     * @param y top-left y-coordinate
     * @param width rectangle width
     * @param height rectangle height
     */
    public void setViewRectangleBounds(double x, double y, double width, double height);

    /**
     * Sets attribute of the main rectangle (in device coordinates).
     */
    public void setDeviceRectangleAttribute(cgAttribute attr);

    /**
     * Returns attribute of the main rectangle (in device coordinates).
     */
    public cgAttribute getDeviceRectangleAttribute();

    /**
     * Sets attribute of the main rectangle (in view coordinates).
     */
    public void setViewRectangleAttribute(cgAttribute attr);

    /**
     * Returns attribute of the main rectangle (in view coordinates).
     */
    public cgAttribute getViewRectangleAttribute();

}
