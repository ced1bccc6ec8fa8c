package com.quavilio.jgeo.seismic.editor;

import java.util.EventListener;

/**
 * Listener to the buttons of a seismic editor builder (close, apply, ok).
 */
public interface cgEditorBuilderListener extends EventListener {

	/** Called when the editor should be closed */
	void closeEditor(cgEditorBuilderEvent event);

	/** Called when the apply button was pressed */
	void applyPressed(cgEditorBuilderEvent event);

	/** Called when the ok button was pressed */
	void okPressed(cgEditorBuilderEvent event);
}
