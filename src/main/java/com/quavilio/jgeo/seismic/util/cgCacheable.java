package com.quavilio.jgeo.seismic.util;

/**
 * An object that can be stored in a <code>cgCache</code>.
 */
public interface cgCacheable {

    /**
     * Gets the key the object is cached under.
     */
    Object getKey();

    /**
     * Gets the size of the object in bytes, counted against the cache size.
     */
    int getSize();
}
