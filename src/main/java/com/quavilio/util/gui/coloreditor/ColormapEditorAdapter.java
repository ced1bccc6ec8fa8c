package com.quavilio.util.gui.coloreditor;

/**
 * Adapter for {@link ColormapEditorListener}
 *
 *
 */
public abstract class ColormapEditorAdapter implements ColormapEditorListener {

	/**
	 * Empty implementation of {@link ColormapEditorListener#colorArrayChanged(ColormapEditorEvent)}
	 */
	@Override
	public void colorArrayChanged(ColormapEditorEvent evt) {
		// Nothing to do
	}



	/**
	 * Empty implementation of {@link ColormapEditorListener#buttonPressed(ColormapEditorEvent)}
	 */
	@Override
	public void buttonPressed(ColormapEditorEvent evt) {
		// Nothing to do
	}

}
