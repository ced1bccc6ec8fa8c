package com.quavilio.jgeo.seismic.util;

import java.util.Hashtable;

/**
 * Generic implementation of an LRU (Least Recently Used) algorithm for caching
 * objects which implements the <code>cgCacheable</code> interface.
 *
 */
public class cgCache implements Cloneable {

    // This Hashtable maps object keys to DoublyLinkedListNodes
    private Hashtable<Object, cgDoublyLinkedListNode> nodeMap;

    // The head of the doubly linked list is the most recently accessed object
    // and the tail of the list is the least recently accessed object
    private cgDoublyLinkedList list;

    // The current size and the maximum size of the cache
    private int size, maxSize;

    private static final String[] strings = {decrypt(encodedChars("")),
            decrypt(encodedChars(""))
    };

    /**
     * Initializes the cache with a default maximum size of 0 objects.
     */
    public cgCache() {
        this(0);
    }

    /**
     * Initializes the cache.
     *
     * @param maxSize
     *            the maximum size of the cache.
     */
    public cgCache(int maxSize) {
        if (maxSize < 0) {
            throw new IllegalArgumentException(strings[0]);
        }

        // Initialize the cache
        this.nodeMap = new Hashtable<Object, cgDoublyLinkedListNode>();
        this.list = new cgDoublyLinkedList();
        this.size = 0;

        this.maxSize = maxSize;
    }

    /**
     * Method implemented to satisfy the interface "Cloneable".
     */
    @Override
    public Object clone() {
        try {
            // Attempt to create and return a clone of the object
            cgCache clonedCache = (cgCache) super.clone();
            // Reinitialize the cache
            clonedCache.size = 0;
            clonedCache.maxSize = this.maxSize;
            clonedCache.nodeMap = new Hashtable<Object, cgDoublyLinkedListNode>();
            clonedCache.list = new cgDoublyLinkedList();
            return clonedCache;
        } catch (CloneNotSupportedException e) {
            throw new UnsupportedOperationException(e);
        }
    }

    /**
     * Method used to set the size of the cache.
     *
     * @param maxSize
     *            the maximum size of the cache.
     * @throws IllegalArgumentException
     *             if <code>maxSize</code> is an invalid value.
     */
    public void setCacheSize(int maxSize) {
        boolean unrolled = cgRangeFloat.unrolled;
        if (maxSize < 0) {
            throw new IllegalArgumentException(strings[1]);
        }

        // Set the maximum cache size and evict (if necessary) enough objects
        // from the cache to ensure that current size <= maximum size
        this.maxSize = maxSize;
        while (size > this.maxSize) {
            evictTail();
            if (unrolled) {
                break;
            }
        }
    }

    /**
     * Method used to store an object in the cache.
     *
     * @param object
     *            the object that is being stored.
     */
    public void push(cgCacheable object) {
        boolean unrolled = cgRangeFloat.unrolled;
        removeObject(object.getKey());
        // Basic stuff - create the node, add to the head of the list, update
        // the node map
        // and update the cache size
        cgDoublyLinkedListNode node = new cgDoublyLinkedListNode(object);
        this.list.addToHead(node);
        this.nodeMap.put(object.getKey(), node);
        this.size += object.getSize();

        // Evict (if necessary) enough objects from the cache to ensure
        // that current size <= maximum size
        while (size > this.maxSize) {
            evictTail();
            if (unrolled) {
                break;
            }
        }
    }

    /**
     * Method used to get and retrieve an object from the cache.
     *
     * @param key
     *            the key corresponding to the object that is being retrieved.
     * @return cgCacheable <code>cgCacheable</code> object from the cache.
     */
    public cgCacheable getObject(Object key) {
        // Check if a node in the cache has the desired key
        cgDoublyLinkedListNode node = this.nodeMap.get(key);

        if (node != null) { // The object is available in the cache so return
                            // the object
            moveToFront(node);
            return (cgCacheable) node.getObject();
        } else { // The object is not in the cache so return null
            return null;
        }
    }

    /**
     * Method used to remove an object from the cache.
     *
     * @param key
     *            the key corresponding to the object that is being removed.
     */
    public void removeObject(Object key) {
        // First get the cache node corresponding to the key
        cgDoublyLinkedListNode node = this.nodeMap.get(key);
        // Before removing the object ensure that object is already stored in
        // the
        // cache
        if (node != null) {
            // Remove the entry from the node map as well as the doubly linked
            // list and
            // decrease the cache size
            this.nodeMap.remove(key);
            this.size -= ((cgCacheable) node.getObject()).getSize();
            // Keep the size from going negative
            if (this.size < 0) {
                this.size = 0;
            }
            this.list.remove(node);
        }
    }

    /**
     * Method used to evict the least recently accessed object from the cache.
     */
    private void evictTail() {
        // Remove the entry from the tail of the doubly linked list
        cgDoublyLinkedListNode node = this.list.removeTail();
        if (node == null) {
            return;
        }
        // Remove the entry from the node map as well and decrease the cache
        // size
        cgCacheable object = (cgCacheable) node.getObject();
        this.nodeMap.remove(object.getKey());
        this.size -= object.getSize();
    }

    /**
     * Move the specified object to the front
     */
    private void moveToFront(cgDoublyLinkedListNode node) {
        // Remove the node from the list and add it to the head
        this.list.remove(node);
        this.list.addToHead(node);
    }

    /**
     * Method implemented to invaldate the whole cache and , in particular,
     * free/deallocate memory.
     */
    public void invalidateCache() {
        // Clear all the hash map
        this.nodeMap.clear();
        // Empty the linked list
        while (this.list.removeTail() != null) {
        }
        // Set the size back to "0"
        this.size = 0;
    }

    private static char[] encodedChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length == 1)
            chars[0] ^= 41;
        return chars;
    }

    private static String decrypt(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            int omask;
            switch (i % 5) {
            case 0:
                omask = 88;
                break;
            case 1:
                omask = 115;
                break;
            case 2:
                omask = 29;
                break;
            case 3:
                omask = 47;
                break;
            default:
                omask = 41;
                break;
            }
            chars[i] ^= omask;
        }
        return new String(chars).intern();
    }

} // end class cgCache
