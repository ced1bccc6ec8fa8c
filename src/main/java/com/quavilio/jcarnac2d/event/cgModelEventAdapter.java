package com.quavilio.jcarnac2d.event;

/**
 * Abstract adapter class for model change events.
 * The specific methods in this class forward to modelChanged, which is empty.
 * This class is provided as a convenience for easily creating listeners by
 * extending this class and overriding only needed methods.
 * @see cgModelEventListener
 */
public abstract class cgModelEventAdapter implements cgModelEventListener
{
	/**
	 * Invoked when model change event occurs.
	 * @param e Event.
	 */
	public void modelInvalidated(cgModelEvent e)
	{
		// The flag is read once, so a handler that changes it does not alter the rest of this
		// dispatch.
		final boolean continueDispatch = cgShapeEventAdapter.continueDispatch;

		// while continueDispatch is set, each specific handler falls through to the next one
		switch(e.getID())
		{
		// With the flag set, CG_LAYER_ADDED reaches modelChanged four times by default and
		// CG_LAYER_MOVED twice. With it unset, each reaches it once through its own handler.
		case cgModelEvent.CG_LAYER_ADDED:
			modelLayerAddedTo(e);
			if (!continueDispatch)
				return;

		case cgModelEvent.CG_LAYER_REMOVED:
			modelLayerRemovedFrom(e);
			if (!continueDispatch)
				return;

		case cgModelEvent.CG_LAYER_MOVED:
			modelLayerMoved(e);
			if (!continueDispatch)
				return;
			modelChanged(e);
			break;
			
		// CG_MODEL_ALL and unknown IDs reach only modelChanged.
		default:
			modelChanged(e);
			break;
		}
	}

	/**
	 * Invoked when a layer is added to the model.
	 * @param e Event.
	 */
	public void modelLayerAddedTo(cgModelEvent e)
	{
		modelChanged(e);
	}

	/**
	 * Invoked when a layer is removed from the model.
	 * @param e Event.
	 */
	public void modelLayerRemovedFrom(cgModelEvent e)
	{
		modelChanged(e);
	}
	
	/**
	 * Invoked when one of model layers changes its position in layer list.<br>
	 * @param e Event.<br> 
	 */
	public void modelLayerMoved(cgModelEvent e)
	{
		modelChanged(e);
	}
	
	/**
	 * Any change event for model.
	 * @param e Event.
	 */
	public void modelChanged(cgModelEvent e)
	{
	}
}
