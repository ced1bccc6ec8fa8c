/*
 * Check box that carries an arbitrary user object, handed in at construction, which listeners can
 * read back through getUserObject.
 */
package ru.telbeza.toolkit.gui;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JCheckBox;

/**
 * JCheckBox which keeps a link to some object.
 */
public class JCheckBoxObject extends JCheckBox
{
	/**
	 * Set only by the constructors that take obj and has no setter; it stays null for the
	 * no-argument and icon-only constructors.
	 */
	private Object userObject_;

	public JCheckBoxObject()
	{
	}

	public JCheckBoxObject(Icon icon)
	{
		super(icon);
	}

	public JCheckBoxObject(String text, Object obj)
	{
		super(text);
		userObject_ = obj;
	}

	public JCheckBoxObject(Action action, Object obj)
	{
		super(action);
		userObject_ = obj;
	}

	public JCheckBoxObject(String text, Object obj, Icon icon)
	{
		super(text, icon);
		userObject_ = obj;
	}

	public JCheckBoxObject(String text, Object obj, boolean selected)
	{
		super(text, selected);
		userObject_ = obj;
	}

	public JCheckBoxObject(String text, Object obj, Icon icon, boolean selected)
	{
		super(text, icon, selected);
		userObject_ = obj;
	}

	public Object getUserObject()
	{
		return userObject_;
	}
}
