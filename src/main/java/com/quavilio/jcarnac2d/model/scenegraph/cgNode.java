package com.quavilio.jcarnac2d.model.scenegraph;

/**
 * A node of the scene graph that a rendering engine draws. Shapes, layers and models keep
 * their node in step with their own state.
 */
public interface cgNode {

    public void setVisible(boolean visible);
}
