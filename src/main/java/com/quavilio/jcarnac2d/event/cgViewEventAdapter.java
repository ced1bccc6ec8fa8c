package com.quavilio.jcarnac2d.event;

/**
 * Abstract adapter class for view change events.
 * The specific methods in this class forward to viewChanged, which is empty.
 * This class is provided as a convenience for easily creating listeners by
 * extending this class and overriding only needed methods.
 * @see cgViewEventListener
 */
public abstract class cgViewEventAdapter implements cgViewEventListener
{
	/**
	 * Invoked when view change event occurs.
	 * @param e Event.
	 */
	public void viewInvalidated(cgViewEvent e)
	{
		// Unlike the other adapters, the flag is read at the check, after
		// viewChangedTransformation has run.
		switch(e.getID())
		{
		case cgViewEvent.CG_VIEW_TRANSFORMATION:
			viewChangedTransformation(e);
			// With the flag set, the break leads on to viewChanged, so by default viewChanged runs
			// twice. With it unset, it runs once.
			if (!cgShapeEventAdapter.continueDispatch)
				return;
			break;
		}
		
		viewChanged(e);
	}
	
	/**
	 * Invoked when view transforamtion changed.
	 * @param e Event.
	 */
	public void viewChangedTransformation(cgViewEvent e)
	{
		viewChanged(e);
	}
	
	/**
	 * Any change event for view.
	 * @param e Event.
	 */
	public void viewChanged(cgViewEvent e)
	{
	}
}
