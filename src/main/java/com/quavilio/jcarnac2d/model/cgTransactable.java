package com.quavilio.jcarnac2d.model;

/**
 * Batches changes: repaints are held back between openTransaction and closeTransaction.
 */
public interface cgTransactable {

    /**
     * Opens a transaction.
     */
    public boolean openTransaction();

    /**
     * Closes a transaction.
     */
    public boolean closeTransaction();
}
