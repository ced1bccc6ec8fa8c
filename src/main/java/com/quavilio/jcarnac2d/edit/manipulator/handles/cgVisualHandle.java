package com.quavilio.jcarnac2d.edit.manipulator.handles;

import java.awt.geom.Point2D;

/**
 * A handle of a shape that the user can drag: a box handle or a vertex.<BR><BR>
 * 
 * @see cgAbstractVisualHandle
 */
public interface cgVisualHandle {

    /**
     * Returns the group this handle is attached to.
     */
    cgVisualHandleGroup getGroup();

    /**
     * Sets the group this handle is attached to.
     */
    void setGroup(cgVisualHandleGroup group);

    /**
     * Position bits of the handle: 1 left, 2 right, 4 bottom, 8 top, 64 vertex.
     */
    int getHandleBarEnum();

    /**
     * Index of the vertex this handle stands for.
     */
    int getPolyIndex();

    /**
     * Returns the position of the handle in model coordinates.
     */
    Point2D getPoint();

    /**
     * Moves the handle to the given model position.
     */
    void setPoint(Point2D point);
}
