package com.quavilio.jcarnac2d.edit.attribute;

import com.quavilio.jcarnac2d.model.interfaces.cgShape;

import javax.swing.JComponent;

/**
 * Edits one kind of attribute (line width, line style, colours, fill, font)
 * and applies it to shapes.
 *
 * @see cgAllAttributeEditors
 */
public interface cgAttributeEditor {

	/**
	 * Registers a listener told when the edited value changes.
	 */
	void addAttributeEditorListener(cgAttributeEditorListener listener);

	/**
	 * Removes a listener.
	 */
	void removeAttributeEditorListener(cgAttributeEditorListener listener);

	/**
	 * Writes the edited value into the attribute of the shape.
	 */
	void setAttribute(cgShape shape);

	/**
	 * Returns the editor as a button (or tool bar).
	 */
	JComponent getGUIAsButton();

	/**
	 * Returns the editor as a menu (or menu item).
	 */
	JComponent getGUIAsMenu();
}
