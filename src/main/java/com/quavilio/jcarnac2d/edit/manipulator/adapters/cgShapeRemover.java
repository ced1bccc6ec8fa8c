/*
 * Moves shapes from one collection to another: each shape passed to insert is first removed from
 * the source collection, then handed to the parent insert, which was built around the target
 * collection.
 */
package com.quavilio.jcarnac2d.edit.manipulator.adapters;

import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.model.interfaces.cgShapeCollection;

public class cgShapeRemover extends cgShapeCreator
{

    private cgShapeCollection removeFrom = null;

    public cgShapeRemover(cgShapeCollection removeFrom, cgShapeCollection targetCollection)
    {
        super(targetCollection);
        this.removeFrom = removeFrom;
    }

    @Override
    public boolean insert(cgShape shape)
    {
        removeFrom.removeShape(shape);
        return super.insert(shape);
    }
}
