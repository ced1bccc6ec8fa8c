package com.quavilio.jcarnac2d.event;

/**
 * Abstract adapter class for attribute change events.
 * The specific methods in this class forward to attributeChanged, which is empty.
 * This class is provided as a convenience for easily creating listeners by
 * extending this class and overriding only needed methods.
 * @see cgAttributeEventListener
 */
public abstract class cgAttributeEventAdapter implements cgAttributeEventListener
{
	/**
	 * Invoked when attribute change event occurs.
	 * @param e Event.
	 */
	public void attributeInvalidated(cgAttributeEvent e)
	{
		// The flag is read once, so a handler that changes it does not alter the rest of this
		// dispatch.
		final boolean continueDispatch = cgShapeEventAdapter.continueDispatch;

		// while continueDispatch is set, each specific handler falls through to the next one
		switch(e.getID())
		{
		// With the flag set, an ID enters at its own case and every later handler runs too. Each
		// calls attributeChanged by default, so CG_ATTR_CONNECT reaches it seven times and
		// CG_ATTR_COMP twice. With the flag unset, each reaches it once.
		case cgAttributeEvent.CG_ATTR_CONNECT:
			attributeConnected(e);
			if (!continueDispatch)
				return;

		case cgAttributeEvent.CG_ATTR_DISCONNECT:
			attributeDisconnected(e);
			if (!continueDispatch)
				return;

		case cgAttributeEvent.CG_ATTR_STROK:
			attributeStrokChanged(e);
			if (!continueDispatch)
				return;

		case cgAttributeEvent.CG_ATTR_FILL:
			attributeFillChanged(e);
			if (!continueDispatch)
				return;

		case cgAttributeEvent.CG_ATTR_TEXT:
			attributeTextChanged(e);
			if (!continueDispatch)
				return;

		case cgAttributeEvent.CG_ATTR_COMP:
			attributeCompositeChanged(e);
			if (!continueDispatch)
				return;
			attributeChanged(e);
			break;

		// CG_ATTR_ALL and any unknown ID get only attributeChanged, with no specific handler.
		default:
			attributeChanged(e);
			break;
		}
	}

	/**
	 * Invoked when attribute connection occurs.
	 * @param e Event.
	 */
	public void attributeConnected(cgAttributeEvent e)
	{
		attributeChanged(e);
	}

	/**
	 * Invoked when attribute disconnection occurs.
	 * @param e Event.
	 */
	public void attributeDisconnected(cgAttributeEvent e)
	{
		attributeChanged(e);
	}

	/**
	 * Invoked when stroke (contour) attribute change occurs.
	 * @param e Event.
	 */
	public void attributeStrokChanged(cgAttributeEvent e)
	{
		attributeChanged(e);
	}

	/**
	 * Invoked when fill attribute change occurs.
	 * @param e Event.
	 */
	public void attributeFillChanged(cgAttributeEvent e)
	{
		attributeChanged(e);
	}

	/**
	 * Invoked when text attribute change occurs.
	 * @param e Event.
	 */
	public void attributeTextChanged(cgAttributeEvent e)
	{
		attributeChanged(e);
	}

	/**
	 * Invoked when composition (blending) attribute change occurs.
	 * @param e Event.
	 */
	public void attributeCompositeChanged(cgAttributeEvent e)
	{
		attributeChanged(e);
	}

	/**
	 * Invoked when attribute change event of any sort occurs.
	 * @param e Event.
	 */
	public void attributeChanged(cgAttributeEvent e)
	{
	}
}
