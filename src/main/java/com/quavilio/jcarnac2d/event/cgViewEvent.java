package com.quavilio.jcarnac2d.event;

/**
 * Base class for view change events.
 */
public class cgViewEvent extends cgJCarnacEvent
{
	private static final long serialVersionUID = -5245267584157112758L;
	/** Any event. */
	public static final int CG_VIEW_ALL = 0;
	
	/** Transformation changed. */
	public static final int CG_VIEW_TRANSFORMATION = 1;

	/**
	 * Constuctor for view event. Should be never called directly.
	 * Event creation is handled by cgEventCreator.
	 * @param source The component that caused the event.
	 * @param parameter The parameter.
	 * @param eventType The ID of generated event.
	 * @see cgEventCreator
	 */
	public cgViewEvent(Object source, Object parameter, int eventType)
	{
		// Only IDs 0 and 1 are defined. They are plain values, not the bit flags used by
		// cgViewChangeEvent.
		super(source, parameter, eventType);
	}
}
