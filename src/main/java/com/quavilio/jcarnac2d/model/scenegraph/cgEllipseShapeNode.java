package com.quavilio.jcarnac2d.model.scenegraph;

/**
 * The node of an ellipse inside its frame.
 */
public interface cgEllipseShapeNode extends cgRectangleShapeNode {
}
