package com.quavilio.jcarnac2d.model.scenegraph;

/**
 * A composite node is a node that can be composed of several other nodes.
 */
public interface cgCompositeNode<T extends cgNode>
    extends cgNode {

    /**
     * Adds a node at the last position.
     */
    public void addNode(T node);

    /**
     * Removes a node from the composite node.
     */
    public void removeNode(T node);

    /**
     * Returns a node at the specified location.
     * @param pos node's position in the composite node
     */
    public T getNode(int pos);

    /**
     * Inserts node in a composite node at the specified position.
     * @param insNode node that must be inserted
     * @param pos node's position in the composite node
     */
    public void insertNode(T insNode, int pos);

    /**
     * Sets node in a composite node at the specified position by replacing
     * the current node.
     * @param newNode new node
     * @param pos position of the node being replaced
     */
    public void setNode(T newNode, int pos);

    /**
     * Removes all existing elements.
     */
    public void removeAll();

    /**
     * Returns the number of nodes in the composite node.
     */
    public int getNumberOfChildren();

    /**
     * Sets the flag that controls the order of rendering. If it's set to true,
     * nodes will be rendered starting from the last one.
     * <p>
     * The default behavior is that the nodes are rendered starting from the
     * first one.
     */
    public void setReversedRendering(boolean reversed);

    /**
     * Checks if the nodes are rendered in the reversed order.
     * @return true if the composite nodes are rendered last to first, false otherwise
     */
    public boolean isReversedRendering();

}
