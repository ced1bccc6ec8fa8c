package com.quavilio.jcarnac2d.event;

/**
 * Abstract adapter class for layer change events.
 * The specific methods in this class forward to layerChanged, which is empty.
 * This class is provided as a convenience for easily creating listeners by
 * extending this class and overriding only needed methods.
 * @see cgLayerEventListener
 */
public abstract class cgLayerEventAdapter implements cgLayerEventListener
{
	/**
	 * Invoked when layer change event occurs.
	 * @param e Event.
	 */
	public void layerInvalidated(cgLayerEvent e)
	{
		// The flag is read once, so a handler that changes it does not alter the rest of this
		// dispatch.
		final boolean continueDispatch = cgShapeEventAdapter.continueDispatch;
		
		// while continueDispatch is set, each specific handler falls through to the next one
		switch(e.getID())
		{
		// With the flag set, CG_SHAPE_ADDED runs all four specific handlers plus the final call,
		// so layerChanged runs five times by default. CG_LAYER_INVISIBLE reaches it twice.
		case cgLayerEvent.CG_SHAPE_ADDED:
			layerShapeAddedTo(e);
			if (!continueDispatch)
				return;

		case cgLayerEvent.CG_SHAPE_REMOVED:
			layerShapeRemovedFrom(e);
			if (!continueDispatch)
				return;
			
		case cgLayerEvent.CG_LAYER_VISIBLE:
			layerVisible(e);
			if (!continueDispatch)
				return;
			
		case cgLayerEvent.CG_LAYER_INVISIBLE:
			layerInvisible(e);
			if (!continueDispatch)
				return;
			layerChanged(e);
			break;
			
		// CG_LAYER_ALL and unknown IDs reach only layerChanged.
		default:
			layerChanged(e);
			break;
		}
	}

	/**
	 * Invoked when a shape is added to the layer.
	 * @param e Event.
	 */
	public void layerShapeAddedTo(cgLayerEvent e)
	{
		layerChanged(e);
	}

	/**
	 * Invoked when a shape is removed from the layer.
	 * @param e Event.
	 */
	public void layerShapeRemovedFrom(cgLayerEvent e)
	{
		layerChanged(e);
	}
	
	/**
	 * Invoked when layer becomes visible.<br>
	 * Note that this has no deal with shape visibility.
	 * @param e Event.
	 */
	public void layerVisible(cgLayerEvent e)
	{
		layerChanged(e);
	}
	
	/**
	 * Invoked when layer becomes invisible.<br>
	 * Note that this has no deal with shape visibility.
	 * @param e Event.
	 */
	public void layerInvisible(cgLayerEvent e)
	{
		layerChanged(e);
	}
	
	/**
	 * Any change event for layer.
	 * @param e Event.
	 */
	public void layerChanged(cgLayerEvent e)
	{
	}
}
