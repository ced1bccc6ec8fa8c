package com.brarovel.jep.configurableparser;

import java.util.Iterator;
import java.util.List;

/**
 * Adapter for an iterator that allows two look-aheads. This simplifies many of the 
 * parsing algorithms. This is generic as a reuse of code could be useful somewhere else.
 * 
 *
 * @param <E> the type of value returned by the iterator.
 */
public class Lookahead2Iterator<E> {
  /**
   * next and nextnext hold the two lookahead items, and null means past the end. A null element in
   * the source cannot be told apart from the end.
   */
  Iterator<E> it;
  E next = null;
  E nextnext = null;

  public Lookahead2Iterator(List<E> l) {
    this.it = l.iterator();
    if (it.hasNext()) {
      next = it.next();
    }
    if (it.hasNext()) {
      nextnext = it.next();
    }
  }

  public Lookahead2Iterator(Iterator<E> it) {
    this.it = it;
    if (this.it.hasNext()) {
      next = this.it.next();
    }
    if (this.it.hasNext()) {
      nextnext = this.it.next();
    }
  }

  public E peekNext() {
    return next;
  }

  public E nextnext() {
    return nextnext;
  }

  /**
   * Shifts along by one. At the end both slots stay null, so extra calls are harmless.
   */
  public void consume() {
    next = nextnext;
    if (it.hasNext()) {
      nextnext = it.next();
    } else {
      nextnext = null;
    }
  }
}
