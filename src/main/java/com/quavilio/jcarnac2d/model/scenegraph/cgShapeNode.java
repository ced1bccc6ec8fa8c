package com.quavilio.jcarnac2d.model.scenegraph;

import com.quavilio.jcarnac2d.model.interfaces.cgAttribute;

/**
 * The node of a shape.
 */
public interface cgShapeNode extends cgNode {

    public void setAttribute(cgAttribute attribute);

    /**
     * Sets the rotation angle in radians.
     */
    public void rotate(float angle);

    public cgControlPoints[] getControlPoints();
}
