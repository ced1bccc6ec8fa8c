package com.quavilio.jcarnac2d.model.scenegraph;

/**
 * An object that stands for a scene graph node.
 */
public interface cgNodeProxy {

    /**
     * Returns the node, made by the factory of the rendering engine on first use.
     */
    public cgNode getNode();
}
