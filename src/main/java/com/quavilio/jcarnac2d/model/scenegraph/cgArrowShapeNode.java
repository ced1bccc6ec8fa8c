package com.quavilio.jcarnac2d.model.scenegraph;

/**
 * The node of an arrow.
 */
public interface cgArrowShapeNode extends cgShapeNode {

    /**
     * Which ends carry an arrow head.
     */
    public enum ArrowType {
        NO_ARROWHEAD,
        START_ARROWHEAD,
        END_ARROWHEAD,
        DOUBLE_ARROWHEAD
    }

    /**
     * How an arrow head is drawn.
     */
    public enum ArrowStyle {
        STICK,
        HOLLOW,
        FILLED
    }

    public void setArrow(double x1, double y1, double x2, double y2, int arrowLength, int arrowWidth, int arrowTailWidth, ArrowType arrowType, ArrowStyle arrowStyle);
}
