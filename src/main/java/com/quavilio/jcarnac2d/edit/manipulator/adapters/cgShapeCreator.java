package com.quavilio.jcarnac2d.edit.manipulator.adapters;

import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.model.interfaces.cgShapeCollection;
import com.quavilio.jcarnac2d.model.shapes.cgAbstractShape;

/**
 * This implementation of a transaction adapter adds shapes (the concept of
 * newly drawn shapes) to a user specified (owned) collection of shape objects.
 */
public class cgShapeCreator
    extends cgBaseTransactableAdapter
{
    private cgShapeCollection collection;

    public cgShapeCreator( cgShapeCollection collection )
    {
        this.collection = collection;
    }

    /** Open the downstream transaction; fails if there is no collection */
    @Override
    protected boolean openBaseTransaction()
    {
        // The downstream open runs even without a collection, and its result is ignored. Only the
        // collection decides the return value.
        if ( getAdapter() != null )
            getAdapter().openTransaction();
        if ( collection == null )
            return false;
        return true;
    }

    /** Do the insertion */
    public boolean insert( cgShape shape )
    {
        // detach any existing shape event listeners before adding the shape
        if ( shape instanceof cgAbstractShape )
            ((cgAbstractShape)shape).removeAllShapeEventListeners();

        // Shape event listeners are removed before the shape enters the collection. It is added
        // immediately, not at close, and abort does nothing, so an abort leaves it there.
        collection.addShape( shape );
        if ( getAdapter() != null )
            getAdapter().insert( shape );
        return true;
    }

    /** Nothing to do on an abort condition */
    public void abort()
    {
    }

    /** Close the downstream transaction */
    @Override
    protected boolean closeBaseTransaction()
    {
        // The downstream close result is ignored, and this always reports true.
        if ( getAdapter() != null )
            getAdapter().closeTransaction();
        return true;
    }

    public cgShapeCollection getEditableCollection()
    {
        return collection;
    }

    /**
     * Replaces the target collection for later inserts.
     */
    public void getEditableCollection( cgShapeCollection collection )
    {
        this.collection = collection;
    }

}
