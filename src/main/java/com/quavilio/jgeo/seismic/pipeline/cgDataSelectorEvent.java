package com.quavilio.jgeo.seismic.pipeline;

import java.awt.AWTEvent;

/**
 * Responsible for data selector events encapsulation
 */
public class cgDataSelectorEvent extends AWTEvent {
	
	/** Primary key */	
	public static final int PRIMARY_KEY = 100;
	/** Primary key start */
	public static final int PRIMARY_KEY_START = 101;
	/** Primary key end */
	public static final int PRIMARY_KEY_END = 102;
	/** Primary key step */
	public static final int PRIMARY_KEY_STEP = 103;
	/** Secondary key */	
	public static final int SECONDARY_KEY = 104;
	/** Secondary key start */
	public static final int SECONDARY_KEY_START = 105;
	/** Secondary key end */
	public static final int SECONDARY_KEY_END = 106;
	/** Secondary key step */
	public static final int SECONDARY_KEY_STEP = 107;
	/** Start sample value */
	public static final int SAMPLE_VALUE_START = 108;
	/** End sample value */
	public static final int SAMPLE_VALUE_END = 109;
	/** Apply gaps */
	public static final int GAPS_APPLY = 110;
	/** Gap size */
	public static final int GAPS_SIZE = 111;
	
	/**
	 * Class constructor
	 * @param source		event source
	 * @param id			event's id
	 */
	public cgDataSelectorEvent(Object source, int id) {
		super(source, id);
	}
	
	
}
