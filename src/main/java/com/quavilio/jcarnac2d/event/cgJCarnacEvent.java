/*
 * Base event holding a source, an optional parameter and an integer type ID; subclasses define the
 * ID constants, and the adapters switch on getID() to choose which handlers run.
 */
package com.quavilio.jcarnac2d.event;

import java.util.EventObject;

/**
 * Base class for jCarnac events.
 */
public class cgJCarnacEvent extends EventObject
{
	private static final long serialVersionUID = 3871115656472325043L;
	/**
	 * A single ID for most subclasses, where 0 means any change; for cgViewChangeEvent it is a bit
	 * mask, so transformation plus limits gives 0x0001 | 0x0004 = 5.
	 */
	private int eventType;
	private Object parameter;

	public cgJCarnacEvent(Object source, Object parameter, int eventType)
	{
		super(source);
		this.parameter = parameter;
		this.eventType = eventType;
	}

	@Override
	public Object getSource()
	{
		return super.getSource();
	}

	/**
	 * Additional event arguments
	 */
	public Object getParameter()
	{
		return parameter;
	}

	public int getID()
	{
		return eventType;
	}
}
