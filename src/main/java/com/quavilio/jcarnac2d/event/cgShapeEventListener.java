package com.quavilio.jcarnac2d.event;

import java.util.EventListener;

/**
 * Listener of shape events.
 * @see cgShapeEventAdapter
 */
public interface cgShapeEventListener extends EventListener
{
	/**
	 * Invoked when the shape changes.
	 * @param e Event.
	 */
	public void shapeInvalidated(cgShapeEvent e);
}
