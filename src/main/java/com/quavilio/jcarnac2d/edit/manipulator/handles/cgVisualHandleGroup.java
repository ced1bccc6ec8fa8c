package com.quavilio.jcarnac2d.edit.manipulator.handles;

import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;

import java.awt.geom.Point2D;
import java.util.Iterator;

/**
 * The handles of one or more shapes, with the shapes that draw them.<BR><BR>
 */
public interface cgVisualHandleGroup {

    /**
     * Returns the shapes whose handles these are.
     */
    Iterator<cgShape> getOwners();

    /**
     * Returns the shapes that draw the handles.
     */
    cgVisualHandleShape[] getShapes();

    /**
     * Returns the handle at the given index.
     */
    cgVisualHandle getHandle(int index);

    /**
     * Finds the handle at the given model point whose position bits match the mask;
     * with a null point, the handle whose position bits equal the mask.
     */
    cgVisualHandle findHandle(Point2D point, int handleMask);

    /**
     * Number of handles.
     */
    int getSize();

    /**
     * Bounding box of the handles.
     */
    cgRect getBoundingBox(cgTransformation transformation);
}
