package com.quavilio.jcarnac2d.event;

/**
 * Layer event. Actual layer events are nested within this one.
 * Normally, it's not created directly, but by cgEventCreator.
 * @see cgLayerEventAdapter
 * @see cgEventCreator
 */
public class cgLayerEvent extends cgJCarnacEvent
{
	/**
	 * Changing this value makes previously serialized layer events fail to deserialize.
	 */
	private static final long serialVersionUID = -2380600441836116417L;
	/** Shape added event. */
	public static final int CG_SHAPE_ADDED = 1;
	
	/** Shape removed event. */
	public static final int CG_SHAPE_REMOVED = 2;
	
	/** Layer is visible. */
	public static final int CG_LAYER_VISIBLE = 3;
	
	/** Layer is invisible. */
	public static final int CG_LAYER_INVISIBLE = 4;
	
	/** Any layer event. */
	public static final int CG_LAYER_ALL = 0;

	/**
	 * Constuctor for layer event. Should be never called directly.
	 * Event creation is handled by cgEventCreator.
	 * @param source The component that caused the event.
	 * @param parameter The parameter.
	 * @param eventType The ID of generated event.
	 * @see cgEventCreator
	 */
	public cgLayerEvent(Object source, Object parameter, int eventType)
	{
		// IDs 0..4 are defined here. Any other value is accepted and reaches only layerChanged in
		// the adapter.
		super(source, parameter, eventType);
	}
}
