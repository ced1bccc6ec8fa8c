package ru.telbeza.toolkit.gui.formattextdocument;

import java.awt.Component;

/**
 * Interface for editing components on JTable
 * 
 */
public interface EditorI {

	/**
	 * return the object edited by the editor
	 * 
	 * @return doc
	 */
	public abstract Object getValue();

	/**
	 * Set the value edited by the editor
	 * 
	 * @param doc
	 */
	public abstract void setValue(Object doc);

	/**
	 * Give the compononent associated with the object
	 * 
	 * @return the component edited
	 */
	public abstract Component getEditorComponent();

	/**
	 * Give the number of click required for the edition
	 * 
	 * @return the number click
	 */
	public abstract int getClickCountEditing();

}
