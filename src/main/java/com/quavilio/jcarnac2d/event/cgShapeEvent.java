package com.quavilio.jcarnac2d.event;

/**
 * Shape event. Actual shape events are nested within this one.
 * Normally, it's not created directly, but by cgEventCreator.
 * @see cgShapeEventAdapter
 * @see cgEventCreator
 */
public class cgShapeEvent extends cgJCarnacEvent
{
	private static final long serialVersionUID = -658286460800574620L;
	
	/** Shape geometry change event. */
	public static final int CG_SHAPE_GEOMETRY = 1;
	
	/** Shape is visible. */
	public static final int CG_SHAPE_VISIBLE = 2;
	
	/** Shape is invisible. */
	public static final int CG_SHAPE_INVISIBLE = 3;
	
	/** Any shape event. */
	public static final int CG_SHAPE_ALL = 0;

	/**
	 * Constuctor for shape event. Should be never called directly.
	 * Event creation is handled by cgEventCreator.
	 * @param source The component that caused the event.
	 * @param parameter The parameter.
	 * @param eventType The ID of generated event.
	 * @see cgEventCreator
	 */
	public cgShapeEvent(Object source, Object parameter, int eventType)
	{
		// IDs 0..3 are defined here. Any other value is accepted and reaches only shapeChanged in
		// the adapter.
		super(source, parameter, eventType);
	}
}
