package com.quavilio.jcarnac2d.view;

/**
 * A component whose cached picture can be stale.
 */
public interface cgDirtyComponent {

	/**
	 * Whether the content must be painted anew.
	 */
	boolean isDirty();

	/**
	 * Marks the content as stale (true) or painted (false).
	 */
	void setDirtyMark(boolean dirty);
}
