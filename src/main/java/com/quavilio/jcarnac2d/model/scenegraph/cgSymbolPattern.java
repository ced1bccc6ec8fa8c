package com.quavilio.jcarnac2d.model.scenegraph;

/**
 * A symbol as the rendering engine draws it.
 */
public interface cgSymbolPattern {
}
