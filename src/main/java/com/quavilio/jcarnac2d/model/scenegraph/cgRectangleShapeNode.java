package com.quavilio.jcarnac2d.model.scenegraph;

/**
 * The node of a rectangle.
 */
public interface cgRectangleShapeNode extends cgShapeNode {

    public void setRectangle(double x, double y, double width, double height);
}
