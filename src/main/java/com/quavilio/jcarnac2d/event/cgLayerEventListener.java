package com.quavilio.jcarnac2d.event;

import java.util.EventListener;

/**
 * Listener of layer events.
 * @see cgLayerEventAdapter
 */
public interface cgLayerEventListener extends EventListener
{
	/**
	 * Invoked when the layer changes.
	 * @param e Event.
	 */
	public void layerInvalidated(cgLayerEvent e);
}
