package com.quavilio.jcarnac2d.event;

/**
 * Attribute event.
 * @see cgAttributeEventAdapter
 * @see cgAttributeEventListener
 */
public class cgAttributeEvent extends cgJCarnacEvent
{
	/**
	 * Changing this value makes previously serialized events of this class fail to deserialize.
	 */
	private static final long serialVersionUID = 3912914781572301145L;
	
	/** All attribute events. */
	public static final int CG_ATTR_ALL = 0;
	
	/** Attribute connected event. */
	public static final int CG_ATTR_CONNECT = 1;
	
	/** Attribute disconnected event. */
	public static final int CG_ATTR_DISCONNECT = 2;
	
	/** Contour change event. */
	public static final int CG_ATTR_STROK = 3;
	
	/** Fill change event. */
	public static final int CG_ATTR_FILL = 4;
	
	/** Text change event. */
	public static final int CG_ATTR_TEXT = 5;
	
	/** Composite change event. */
	public static final int CG_ATTR_COMP = 6;
	
	/**
	 * Constuctor for attribute change event. Should be never called directly.
	 * Event creation is handled by cgEventCreator.
	 * @param source The component that caused the event.
	 * @param parameter The parameter.
	 * @param eventType The ID of generated event.
	 * @see cgEventCreator
	 */
	protected cgAttributeEvent(Object source, Object parameter, int eventType)
	{
		// Being protected, this is reachable only from this package and subclasses. IDs outside
		// 0..6 are accepted and reach only attributeChanged in the adapter.
		super(source, parameter, eventType);
	}
}
