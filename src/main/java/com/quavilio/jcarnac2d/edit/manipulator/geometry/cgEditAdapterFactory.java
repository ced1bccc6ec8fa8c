package com.quavilio.jcarnac2d.edit.manipulator.geometry;

import com.quavilio.jcarnac2d.edit.manipulator.cgShapeContainerAdapter;

/**
 * An edit container: it takes the shapes to edit and transforms them.<BR><BR>
 */
public interface cgEditAdapterFactory {

    /**
     * Returns the adapter that takes the shapes to edit.
     */
    cgShapeContainerAdapter getShapeAdapter();

    /**
     * Returns the adapter that transforms the shapes.
     */
    cgTransformationAdapter getTransformationAdapter();
}
