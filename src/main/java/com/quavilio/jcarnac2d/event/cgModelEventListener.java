package com.quavilio.jcarnac2d.event;

import java.util.EventListener;

/**
 * Listener of model events.
 * @see cgModelEventAdapter
 */
public interface cgModelEventListener extends EventListener
{
	/**
	 * Invoked when the model changes.
	 * @param e Event.
	 */
	public void modelInvalidated(cgModelEvent e);
}
