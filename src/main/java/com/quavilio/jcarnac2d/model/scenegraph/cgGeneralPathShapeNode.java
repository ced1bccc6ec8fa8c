package com.quavilio.jcarnac2d.model.scenegraph;

import java.awt.Shape;

/**
 * The node of a general path.
 */
public interface cgGeneralPathShapeNode extends cgShapeNode {

    public void setPath(Shape path);
}
