package com.quavilio.jcarnac2d.event;

/**
 * Model event. Actual model events are nested within this one.
 * Normally, it's not created directly, but by cgEventCreator.
 * @see cgModelEventAdapter
 * @see cgEventCreator
 */
public class cgModelEvent extends cgJCarnacEvent
{
	private static final long serialVersionUID = -3892306807542018956L;
	/** Layer added event. */
	public static final int CG_LAYER_ADDED = 1;
	
	/** Layer removed event. */
	public static final int CG_LAYER_REMOVED = 2;
	
	/** Layer moved event. */
	public static final int CG_LAYER_MOVED = 3;
	
	/** Any model-related event. */
	public static final int CG_MODEL_ALL = 0;

	/**
	 * Constuctor for model event. Should be never called directly.
	 * Event creation is handled by cgEventCreator.
	 * @param source The component that caused the event.
	 * @param parameter The parameter.
	 * @param eventType The ID of generated event.
	 * @see cgEventCreator
	 */
	public cgModelEvent(Object source, Object parameter, int eventType)
	{
		// IDs 1..3 cover layer add, remove and move, and 0 means any change. Values overlap other
		// event classes, so read them per class.
		super(source, parameter, eventType);
	}
}
