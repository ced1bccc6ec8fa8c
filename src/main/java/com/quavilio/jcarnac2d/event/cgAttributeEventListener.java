package com.quavilio.jcarnac2d.event;

import java.util.EventListener;

/**
 * Listener of attribute events.
 * @see cgAttributeEventAdapter
 */
public interface cgAttributeEventListener extends EventListener
{
	/**
	 * Invoked when the attribute changes.
	 * @param e Event.
	 */
	public void attributeInvalidated(cgAttributeEvent e);
}
