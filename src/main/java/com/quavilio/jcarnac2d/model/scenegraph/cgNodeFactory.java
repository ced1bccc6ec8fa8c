package com.quavilio.jcarnac2d.model.scenegraph;

/**
 * A factory of scene graph nodes; the rendering engine hands one out by its class.
 */
public interface cgNodeFactory {
}
