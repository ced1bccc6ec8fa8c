package com.quavilio.jcarnac2d.view;

import java.awt.Dimension;
import java.awt.Point;

/**
 * A component whose content is larger than its visible area and can be scrolled.
 * The view position is the offset of the visible area within the scrollable area.
 * 
 * @see cgCarnacComponent
 */
public interface cgScrollableComponent {

	/**
	 * Returns the position of the visible area within the scrollable area.
	 */
	Point getViewPosition();

	/**
	 * Moves the visible area to the given position and repaints.
	 */
	void setViewPosition(int x, int y);

	/**
	 * Moves the visible area to the given position and repaints.
	 */
	void setViewPosition(Point p);

	/**
	 * Moves the visible area to the given position without repainting.
	 */
	void setViewPositionWithoutRepaint(int x, int y);

	/**
	 * Returns the size of the visible area.
	 */
	Dimension getVisibleAmount();

	/**
	 * Returns the size of the whole scrollable area.
	 */
	Dimension getScrollableAmount();
}
