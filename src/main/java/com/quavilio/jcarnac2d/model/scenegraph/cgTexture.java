package com.quavilio.jcarnac2d.model.scenegraph;

/**
 * A node that the rendering engine draws as a texture.
 */
public interface cgTexture {
}
