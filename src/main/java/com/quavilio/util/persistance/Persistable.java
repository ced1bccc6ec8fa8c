package com.quavilio.util.persistance;

/**
 * An object that saves its state to a <code>Memento</code>. It is restored through a
 * constructor taking that <code>Memento</code>.
 */
public interface Persistable
{
    /**
     * Saves this object to a memento created by <code>factory</code>.
     * @return the memento holding this object's state
     */
    Memento save(MementoFactory factory) throws PersistanceException;
}
