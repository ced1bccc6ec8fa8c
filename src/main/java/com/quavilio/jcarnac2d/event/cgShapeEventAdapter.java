package com.quavilio.jcarnac2d.event;

/**
 * Abstract adapter class for shape change events.
 * The specific methods in this class forward to shapeChanged, which is empty.
 * This class is provided as a convenience for easily creating listeners by
 * extending this class and overriding only needed methods.
 * @see cgShapeEventListener
 */
public abstract class cgShapeEventAdapter implements cgShapeEventListener
{
	/**
	 * Invoked when shape change occurs.
	 * @param e Event.
	 */
	public void shapeInvalidated(cgShapeEvent e)
	{
		// Every adapter type reads this one static field, so setting it changes dispatch for
		// attribute, layer, model, shape and view adapters alike.
		final boolean continueDispatch = cgShapeEventAdapter.continueDispatch;
		
		// while continueDispatch is set, each specific handler falls through to the next one
		switch(e.getID())
		{
		// With the flag set, CG_SHAPE_GEOMETRY reaches shapeChanged four times by default and
		// CG_SHAPE_INVISIBLE twice. With it unset, each reaches it once.
		case cgShapeEvent.CG_SHAPE_GEOMETRY:
			shapeGeometryChanged(e);
			if (!continueDispatch)
				return;
			
		case cgShapeEvent.CG_SHAPE_VISIBLE:
			shapeVisible(e);
			if (!continueDispatch)
				return;
			
		case cgShapeEvent.CG_SHAPE_INVISIBLE:
			shapeInvisible(e);
			if (!continueDispatch)
				return;
			shapeChanged(e);
			break;
			
		// CG_SHAPE_ALL and unknown IDs reach only shapeChanged.
		default:
			shapeChanged(e);
			break;
		}
	}
	
	/**
	 * Invoked when shape gemetory changes.
	 * @param e Event.
	 */
	public void shapeGeometryChanged(cgShapeEvent e)
	{
		shapeChanged(e);
	}
	
	/**
	 * Invoked when shape becomes visible.
	 * @param e Event.
	 */
	public void shapeVisible(cgShapeEvent e)
	{
		shapeChanged(e);
	}
	
	/**
	 * Invoked when shape becomes invisible.
	 * @param e Event.
	 */
	public void shapeInvisible(cgShapeEvent e)
	{
		shapeChanged(e);
	}
	
	/**
	 * Any change event for shape.
	 * @param e Event.
	 */
	public void shapeChanged(cgShapeEvent e)
	{
	}
	
	/**
	 * Dispatch flag shared by the event adapters. When set, a specific
	 * handler call is followed by the handlers of the following event IDs.
	 */
	public static boolean continueDispatch;
}
