package com.quavilio.jgeo.seismic.pipeline;

/**
 * Responsible for color map event encapsulation
 */
public class cgColorMapEvent extends com.quavilio.util.gui.coloreditor.cgColorMapListener.cgColorMapEvent {

	/**
	 * Creates a new color map event
	 * @param source		event's source
	 * @param id			event's ID
	 */
	public cgColorMapEvent(Object source, int id){
		super(source, id);
	}
	
}
