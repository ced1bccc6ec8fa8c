/*
 * Check-box menu item that carries an arbitrary user object from its constructor, letting menu
 * handlers find the model value behind the item through getUserObject.
 */
package ru.telbeza.toolkit.gui;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;

/**
 * JCheckBoxMenuItem with link to some object.
 */
public class JCheckBoxObjectMenuItem extends JCheckBoxMenuItem
{
	/**
	 * Set only by the constructors that take obj and has no setter; it stays null when built with
	 * no arguments or only an icon.
	 */
	private Object userObject_;

	public JCheckBoxObjectMenuItem()
	{
	}

	public JCheckBoxObjectMenuItem(Icon icon)
	{
		super(icon);
	}

	public JCheckBoxObjectMenuItem(String text, Object obj)
	{
		super(text);
		userObject_ = obj;
	}

	public JCheckBoxObjectMenuItem(Action action, Object obj)
	{
		super(action);
		userObject_ = obj;
	}

	public JCheckBoxObjectMenuItem(String text, Object obj, Icon icon)
	{
		super(text, icon);
		userObject_ = obj;
	}

	public JCheckBoxObjectMenuItem(String text, Object obj, boolean selected)
	{
		super(text, selected);
		userObject_ = obj;
	}

	public JCheckBoxObjectMenuItem(String text, Object obj, Icon icon, boolean selected)
	{
		super(text, icon, selected);
		userObject_ = obj;
	}

	public Object getUserObject()
	{
		return userObject_;
	}
}
