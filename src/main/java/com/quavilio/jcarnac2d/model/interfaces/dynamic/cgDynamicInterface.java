package com.quavilio.jcarnac2d.model.interfaces.dynamic;

/**
 * Service lookup: an object hands out the helper it has for a given interface.
 */
public interface cgDynamicInterface {

    /**
     * Returns the helper for the interface, or null.
     */
    public Object queryInterface(Class<?> interfaceClass);
}
