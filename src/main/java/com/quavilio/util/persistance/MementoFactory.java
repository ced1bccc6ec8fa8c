package com.quavilio.util.persistance;

/**
 * Creates the <code>Memento</code>s that <code>Persistable</code>s save themselves to.
 */
public interface MementoFactory
{
    Memento createMemento(Persistable p);
}
