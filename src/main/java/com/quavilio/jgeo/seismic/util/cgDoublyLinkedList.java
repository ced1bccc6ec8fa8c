/*
 * Keeps a circular doubly linked list reached through one head reference, where the head's
 * previous node is the tail, so both ends are reached in constant time. New nodes link to
 * themselves, so a lone node is already a complete circle. addToHead and addToTail splice a node
 * in between tail and head, removeTail unlinks head.getPrevious(), and remove unlinks any node,
 * moving head on to the next node when the head itself is taken.
 */
package com.quavilio.jgeo.seismic.util;

public class cgDoublyLinkedList {
    private cgDoublyLinkedListNode head;

    public cgDoublyLinkedListNode removeTail() {

        if (this.head != null) {
            cgDoublyLinkedListNode node = this.head.getPrevious();
            remove(node);
            return node;
        } else {
            return null;
        }
    }

    public void remove(cgDoublyLinkedListNode node) {
        cgDoublyLinkedListNode previous = node.getPrevious();
        cgDoublyLinkedListNode next = node.getNext();

        // A node whose previous is itself is alone in the circle, so removing it empties the list.
        if (previous == node) {
            if (node == this.head)
                this.head = null;
        } else {
            previous.setNext(next);
            next.setPrevious(previous);

            if (this.head == node) // The next node becomes the head
                this.head = next;
        }
    }

    public cgDoublyLinkedListNode addToHead(cgDoublyLinkedListNode node) {
        if (this.head != null) {
            cgDoublyLinkedListNode previous = this.head.getPrevious();
            node.setPrevious(previous);
            node.setNext(this.head);
            previous.setNext(node);
            this.head.setPrevious(node);
        }
        this.head = node;
        return node;
    }

    public cgDoublyLinkedListNode addToTail(Object object) {
        cgDoublyLinkedListNode node = new cgDoublyLinkedListNode(object);
        if (this.head == null) {
            this.head = node;
            if (!cgRangeFloat.unrolled) {
                return node;
            }
        }

        cgDoublyLinkedListNode tail = this.head.getPrevious();
        node.setPrevious(tail);
        node.setNext(this.head);
        tail.setNext(node);
        this.head.setPrevious(node);

        return node;
    }
}
