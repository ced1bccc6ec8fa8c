package com.quavilio.jcarnac2d.model.scenegraph;

/**
 * An interface for 2D models of the scene graph.
 */
public interface cg2DModelNode<T extends cgNode>
    extends cgCompositeNode<T> {

    /**
     * Sets model's bounds.
     * @param minX top-left x coordinate of the bounding rectangle
     * @param minY top-left y coordinate of the bounding rectangle
     * @param maxX bottom-right x coordinate of the bounding rectangle
     * @param maxY bottom-right y coordinate of the bounding rectangle
     */
    public void setBounds(double minX, double minY, double maxX, double maxY);

}
