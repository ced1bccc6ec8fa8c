package com.quavilio.util.persistance;

/**
 * Holds the saved state of a <code>Persistable</code>: named attributes and named child
 * <code>Persistable</code>s. A <code>Persistable</code> is restored through its constructor
 * taking a <code>Memento</code>.
 */
public interface Memento
{
    void setAttribute(String name,String value);

    void saveChild(String name,Persistable p) throws PersistanceException;

    Persistable restoreChild(String name) throws PersistanceException;

    boolean getBooleanAttribute(String name) throws PersistanceException;

    String getStringAttribute(String name);

    double getDoubleAttribute(String name) throws PersistanceException;

    int getIntegerAttribute(String name) throws PersistanceException;

    float getFloatAttribute(String name) throws PersistanceException;

    long getLongAttribute(String name) throws PersistanceException;

    /**
     * Creates the <code>Persistable</code> this memento was saved from, with its state restored.
     */
    Persistable restore() throws PersistanceException;

    boolean hasAttribute(String name);

    boolean hasChild(String name);

    /**
     * @return the memento of the child <code>name</code>, or null if there is none
     */
    Memento getChildMemento(String name);
}
