package com.quavilio.jcarnac2d.model.scenegraph;

/**
 * The node of an arc of an ellipse.
 */
public interface cgArcShapeNode extends cgRectangleShapeNode {

    /**
     * How the arc is closed.
     */
    public enum ArcType {
        OPEN,
        CHORD,
        PIE
    }

    public void setArc(double x, double y, double width, double height, double startAngle, double extent, ArcType arcType);
}
