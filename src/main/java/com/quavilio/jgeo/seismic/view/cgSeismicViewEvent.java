package com.quavilio.jgeo.seismic.view;

import java.awt.AWTEvent;

/**
 * Base Event type for the Seismic Plots
 */
public class cgSeismicViewEvent extends AWTEvent {

	public static final int TRANSFORMATION_CHANGED = 100;
	public static final int MODEL_CHANGED = 101;
	public static final int PLOT_TYPE_CHANGED = 102;
	public static final int PLOT_DIRECTION_CHANGED = 103;

	/**
	 * Construct a seismic view event with one of the ids.
	 */
	public cgSeismicViewEvent(Object source, int id) {
		super(source, id);
	}

}
