package com.quavilio.jcarnac2d.model.scenegraph;

/**
 * The node of the wire drawn between visual handles.
 */
public interface cgWireVisualHandleNode extends cgShapeNode {
}
