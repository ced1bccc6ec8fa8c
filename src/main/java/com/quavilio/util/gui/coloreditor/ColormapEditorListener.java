package com.quavilio.util.gui.coloreditor;

import java.util.EventListener;

/**
 * An EventListener for the {@link ColormapEditor} class
 *
 *
 */

public interface ColormapEditorListener extends EventListener {

	/**
	 * Builds the handler for a changed color array.This method will be
	 * called every time if the user changes a color-array. This allows a user
	 * to react to the changes very fast. For e.g. creating a live preview.
	 *
	 * @param evt
	 *            the generated colormap editor event
	 */
	public void colorArrayChanged(ColormapEditorEvent evt);



	/**
	 * Deals with the given buttons of the colormap editor.
	 *
	 * @param evt
	 *            the generated colormap editor event
	 */
	public void buttonPressed(ColormapEditorEvent evt);

}
