package com.quavilio.jcarnac2d.model.scenegraph;

/**
 * A composite node that can host only one node.
 */
public interface cgSingleCompositeNode<T extends cgNode>
    extends cgNode {

    /**
     * Sets a node.
     */
    public void setNode(T newChild);

    /**
     * Returns node.
     */
    public T getNode();
}
