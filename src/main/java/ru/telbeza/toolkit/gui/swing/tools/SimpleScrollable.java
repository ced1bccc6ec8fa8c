/*
 * Panel meant as a scroll pane view. Its fluent with* methods set its content, its scroll step and
 * whether it stretches to the viewport. Each chained call returns the same instance, and the
 * Scrollable callbacks just read the fields those calls set.
 */
package ru.telbeza.toolkit.gui.swing.tools;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.Scrollable;

public class SimpleScrollable extends JPanel implements Scrollable {

	private static final long serialVersionUID = 5490253361184871952L;
	
	private static final int DEFAULT_SCROLL_UNIT_INCREMENT = 8;

	private int scrollableUnitIncrement = DEFAULT_SCROLL_UNIT_INCREMENT;
	private boolean trackWidth = false;
	private boolean trackHeight = false;
	
	/**
	 * Switches the panel to BorderLayout and puts the content in the center, so the content fills
	 * the panel.
	 */
	public SimpleScrollable withContent(final JComponent content) {
		setLayout(new BorderLayout());
		add(content, BorderLayout.CENTER);
		return this;
	}
	
	public SimpleScrollable withScrollUnitIncrement(final int scrollUnitIncrement) {
		this.scrollableUnitIncrement = scrollUnitIncrement;
		return this;
	}
	
	/**
	 * Tracking the viewport height makes the panel exactly as tall as the viewport, so there is
	 * nothing to scroll vertically; the width variant below does the same horizontally.
	 */
	public SimpleScrollable withoutVerticalScrollBar() {
		trackHeight = true;
		return this;
	}
	public SimpleScrollable withoutHorizontalScrollBar() {
		trackWidth = true;
		return this;
	}

	@Override
	public Dimension getPreferredScrollableViewportSize() {
		return getPreferredSize();
	}

	@Override
	public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
		return scrollableUnitIncrement;
	}

	/**
	 * Block scrolling uses the same step as unit scrolling, 8 pixels unless changed, for either
	 * orientation and direction.
	 */
	@Override
	public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
		return scrollableUnitIncrement;
	}

	@Override
	public boolean getScrollableTracksViewportWidth() {
		return trackWidth;
	}

	@Override
	public boolean getScrollableTracksViewportHeight() {
		return trackHeight;
	}
	

}
