package com.quavilio.jcarnac2d.event;

import java.util.EventListener;

/**
 * Listener of view events.
 * @see cgViewEventAdapter
 */
public interface cgViewEventListener extends EventListener
{
	/**
	 * Invoked when the view changes.
	 * @param e Event.
	 */
	public void viewInvalidated(cgViewEvent e);
}
