package com.quavilio.jcarnac2d.model.interfaces;

/**
 * A shape collection with an order: the shapes are drawn first to last.
 */
public interface cgIndexedShapeCollection extends cgShapeCollection {

    public cgShape getShape(int index);

    public int getShapeIndex(cgShape shape);

    /**
     * Inserts the shape at the index and returns the index it got.
     */
    public int addShapeAtIndex(cgShape shape, int index);

    /**
     * Exchanges the places of two shapes.
     */
    public void swapShape(cgShape s1, cgShape s2);

    /**
     * Moves the shape to the end, where it is drawn on top.
     */
    public void moveShapeFront(cgShape shape);

    /**
     * Moves the shape to the start, where it is drawn below the others.
     */
    public void moveShapeBack(cgShape shape);
}
