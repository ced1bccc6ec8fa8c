/*
 * Holds one payload object plus previous and next links for cgDoublyLinkedList's circular list. A
 * new node points to itself both ways, forming a one-element circle. When cgRangeFloat.unrolled is
 * false, setPrevious or setNext given null store a self-link instead, so the links never become
 * null.
 */
package com.quavilio.jgeo.seismic.util;

public class cgDoublyLinkedListNode {
    private cgDoublyLinkedListNode previous;
    private cgDoublyLinkedListNode next;

    private Object object;

    public cgDoublyLinkedListNode(Object object) {
        this.object = object;
        this.previous = this.next = this;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public Object getObject() {
        return this.object;
    }

    public void setPrevious(cgDoublyLinkedListNode previous) {
        if (previous == null) {
            this.previous = this;
            if (!cgRangeFloat.unrolled)
                return;
        }
        this.previous = previous;
    }

    public cgDoublyLinkedListNode getPrevious() {
        return this.previous;
    }

    public void setNext(cgDoublyLinkedListNode next) {

        if (next == null) {
            this.next = this;
            if (!cgRangeFloat.unrolled)
                return;
        }
        this.next = next;
    }

    public cgDoublyLinkedListNode getNext() {
        return this.next;
    }

} // end class cgDoublyLinkedListNode
