package com.quavilio.jcarnac2d.util;

class BTreePage implements Cloneable {
	// *******************************************************
	// Member Variables
	// *******************************************************

	private BTreeItem items[] = null;

	private BTreePage nextLevel = null;

	private int count = 0;

	// *******************************************************
	// Constructor(s)
	// *******************************************************

	@Override
	public Object clone() throws CloneNotSupportedException {
		BTreePage newPage = (BTreePage) super.clone();
		if (newPage.nextLevel != null) {
			newPage.nextLevel = (BTreePage) newPage.nextLevel.clone();
		}
		if (newPage.items != null) {
			newPage.items = newPage.items.clone();
		}
		return newPage;
	}

	public BTreePage(int size) {
		items = new BTreeItem[size];
		count = 0;
	}

	// *******************************************************
	// Accessor(s)
	// *******************************************************

	/**
	 * Get the number of elements of this page.
	 */
	public int getCount() {
		return count;
	}

	/**
	 * Override the number of elements on this page.
	 */
	public void setCount(int newCount) {
		count = newCount;
	}

	/**
	 * Find an item by its index.
	 */
	public BTreeItem getItem(int index) {
		return items[index];
	}

	/**
	 * Get page's items.
	 */
	public BTreeItem[] getItems() {
		return items;
	}

	/**
	 * Get the next level of this page.
	 */
	public BTreePage getNextLevel() {
		return nextLevel;
	}

	/**
	 * Set the next level of this page.
	 */
	public void setNextLevel(BTreePage newNextLevel) {
		nextLevel = newNextLevel;
	}

	// *******************************************************
	// Methods
	// *******************************************************

	public void put(int idx, BTreeItem i) {
		items[idx] = i;
	}
}
