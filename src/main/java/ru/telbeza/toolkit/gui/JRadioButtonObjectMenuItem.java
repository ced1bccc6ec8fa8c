/*
 * Radio-button menu item that carries an arbitrary user object from its constructor, so a handler
 * for a group of such items can tell which value was picked via getUserObject.
 */
package ru.telbeza.toolkit.gui;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JRadioButtonMenuItem;

/**
 * JRadioButtonObjectMenuItem with link to some object.
 */
public class JRadioButtonObjectMenuItem extends JRadioButtonMenuItem
{
	/**
	 * Set only by the constructors that take obj and never changed afterwards; it stays null for
	 * the no-argument and icon-only constructors.
	 */
	private Object userObject_;

	public JRadioButtonObjectMenuItem()
	{
	}

	public JRadioButtonObjectMenuItem(Icon icon)
	{
		super(icon);
	}

	public JRadioButtonObjectMenuItem(String text, Object obj)
	{
		super(text);
		userObject_ = obj;
	}

	public JRadioButtonObjectMenuItem(Action action, Object obj)
	{
		super(action);
		userObject_ = obj;
	}

	public JRadioButtonObjectMenuItem(String text, Object obj, Icon icon)
	{
		super(text, icon);
		userObject_ = obj;
	}

	public JRadioButtonObjectMenuItem(String text, Object obj, boolean selected)
	{
		super(text, selected);
		userObject_ = obj;
	}

	public JRadioButtonObjectMenuItem(String text, Object obj, Icon icon,
			boolean selected)
	{
		super(text, icon, selected);
		userObject_ = obj;
	}

	public Object getUserObject()
	{
		return userObject_;
	}
}
