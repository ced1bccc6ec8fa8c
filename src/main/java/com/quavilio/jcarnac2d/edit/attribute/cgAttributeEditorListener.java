package com.quavilio.jcarnac2d.edit.attribute;

import java.util.EventListener;

/**
 * Listener told when the value of a {@link cgAttributeEditor} changes.
 */
public interface cgAttributeEditorListener extends EventListener {

	/**
	 * Invoked when the edited value changed; the event source is the editor.
	 */
	void attributeChanged(cgAttributeEditorEvent event);
}
