package com.quavilio.jcarnac2d.util.gui.colorbar;

import java.awt.Color;

import javax.swing.event.ChangeListener;

/**
 * The colours and labels a {@link cgColorBar} shows.
 * 
 * @see cgColorBarModelBase
 */
public interface cgColorBarModel {

	/**
	 * Returns the colours of the bar, from the minimum to the maximum.
	 */
	Color[] getColorArray();

	/**
	 * Returns the labels of the bar.
	 */
	String[] getLabels();

	/**
	 * Whether the labels sit at fixed positions (true) or are spread over the bar (false).
	 */
	boolean areLabelsStatic();

	/**
	 * Registers a listener told of each change of colours or labels.
	 */
	void addChangeListener(ChangeListener listener);

	/**
	 * Removes a listener.
	 */
	void removeChangeListener(ChangeListener listener);
}
