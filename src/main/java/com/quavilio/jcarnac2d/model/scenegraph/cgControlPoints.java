package com.quavilio.jcarnac2d.model.scenegraph;

/**
 * Interface that has to be implemented by a shape node to specify control
 * points for rendering.
 */
public interface cgControlPoints {

    /**
     * Returns the controlled node.
     */
    public cgNode getControlledNode();

}
