/*
 * Pairs an int key with a value and the page it sits on, and orders itself against a bare int key,
 * returning a positive result when the given key is larger.
 */
package com.quavilio.jcarnac2d.util;

class BTreeItem implements Cloneable {
	// *******************************************************
	// Member Variables
	// *******************************************************

	private int key;
	private Object value;
	private BTreePage page;

	// *******************************************************
	// Constructor(s)
	// *******************************************************

	public BTreeItem(int key, Object value) {
		super();
		this.key = key;
		this.value = value;
	}

	// *******************************************************
	// Accessor(s)
	// *******************************************************

	/**
	 * Get the item's key.
	 */
	public int getKey() {
		return key;
	}

	/**
	 * Get the item's value.
	 */
	public Object getValue() {
		return value;
	}

	/**
	 * Set the item's value.
	 */
	public void setValue(Object newValue) {
		value = newValue;
	}

	/**
	 * Get the item's page.
	 */
	public BTreePage getPage() {
		return page;
	}

	/**
	 * Set the item's page.
	 */
	public void setPage(BTreePage newPage) {
		page = newPage;
	}

	// *******************************************************
	// Methods
	// *******************************************************

	public int compareTo(int newKey) throws ClassCastException {
		// Subtracting in long keeps the sign right where the int difference would overflow: newKey
		// Integer.MAX_VALUE and key -1 give 2147483648, so the result is 1, not a wrapped
		// negative.
		long lkey = (long) newKey - key;
		if (lkey < 0) {
			return -1;
		} else if (lkey > 0) {
			return 1;
		} else {
			return 0;
		}
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// Object.clone copies fields shallowly, so the clone shares the same value object and page
		// reference.
		return super.clone();
	}

}
