package com.quavilio.jcarnac2d.edit.manipulator;

import com.quavilio.jcarnac2d.model.interfaces.cgShape;

import java.util.Iterator;

/**
 * A shape adapter that keeps the shapes inserted into it.<BR><BR>
 */
public interface cgShapeContainerAdapter extends cgShapeAdapter {

    /**
     * Returns the shapes held.
     */
    Iterator<cgShape> getShapes();
}
