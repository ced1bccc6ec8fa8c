package com.quavilio.jcarnac2d.edit.manipulator;

import com.quavilio.jcarnac2d.model.interfaces.cgShape;

/**
 * One link of a chain that shapes pass through: the shapes of one operation
 * are inserted between an open and a close of a transaction.<BR><BR>
 *
 * @see cgBaseManipulator#setAdapter(cgShapeAdapter)
 */
public interface cgShapeAdapter {

    /**
     * Opens a transaction; transactions may nest.
     */
    boolean openTransaction();

    /**
     * Closes the transaction opened last.
     */
    boolean closeTransaction();

    /**
     * Inserts a shape in the open transaction.
     */
    boolean insert(cgShape shape);

    /**
     * Drops what the open transaction holds.
     */
    void abort();
}
