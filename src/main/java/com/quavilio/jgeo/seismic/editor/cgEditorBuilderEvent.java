package com.quavilio.jgeo.seismic.editor;

import java.awt.AWTEvent;

/**
 * This classes holds all seismic builder events
 */
public class cgEditorBuilderEvent extends AWTEvent {
	
	/** Notify seismic editor event listenres that they should close this seismic editor */
	public final static int EDITOR_CLOSE = 100;
	/** Notify editor builder listeners that the apply button was pressed in this seismic editor */
	public final static int APPLY_BUTTON_PRESSED = 110;
	/** Notify editor builder listeners that the ok button was pressed in this seismic editor */
	public final static int OK_BUTTON_PRESSED = 120;

	public cgEditorBuilderEvent(Object source, int id) {
		super(source, id);
	}
}
