/*
 * Carries the attribute editor that changed as its source; listeners cast getSource back to
 * cgAttributeEditor.
 */
package com.quavilio.jcarnac2d.edit.attribute;

import java.util.EventObject;

/**
 *AttributeEditorEvent.
 *
 *
 */
public class cgAttributeEditorEvent extends EventObject {

	private static final long serialVersionUID = 2306792263381260391L;

	public cgAttributeEditorEvent(Object source) {
		super(source);
	}

	@Override
	public Object getSource() {
		return super.getSource();
	}
}
