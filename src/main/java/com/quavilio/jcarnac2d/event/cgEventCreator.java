package com.quavilio.jcarnac2d.event;

import com.quavilio.jcarnac2d.model.shapes.cgAbstractShape;
import com.quavilio.jcarnac2d.view.cgView;

/**
 * Event creator.
 */
public class cgEventCreator
{
	/**
	 * Creates <code>cgAttributeEvent</code> with attribute connection.
	 * @param source Event source, normally <code>cgAbstractShape</code>.
	 * @param parameter Additional event parameter.
	 * @return Attribute event.
	 */
	public static cgAttributeEvent createAttributeConnectedEvent(
		Object source, Object parameter)
	{
		// Every factory here builds a new event with a fixed ID. A null source is rejected by
		// EventObject with IllegalArgumentException.
		return new cgAttributeEvent(source, parameter, cgAttributeEvent.CG_ATTR_CONNECT);
	}
	
	/**
	 * Creates <code>cgAttributeEvent</code> with attribute disconnection.
	 * @param source Event source, normally <code>cgAbstractShape</code>.
	 * @param parameter Additional event parameter.
	 * @return Attribute event.
	 */
	public static cgAttributeEvent createAttributeDisconnectedEvent(
		Object source, Object parameter)
	{
		return new cgAttributeEvent(source, parameter, cgAttributeEvent.CG_ATTR_DISCONNECT);
	}
	
	/**
	 * Creates <code>cgAttributeEvent</code> with attribute stroke (contour) change.
	 * @param source Event source, normally <code>cgAbstractShape</code>.
	 * @param parameter Additional event parameter.
	 * @return Attribute event.
	 */
	public static cgAttributeEvent createAttributeStrokChangedEvent(
		Object source, Object parameter)
	{
		return new cgAttributeEvent(source, parameter, cgAttributeEvent.CG_ATTR_STROK);
	}
	
	/**
	 * Creates <code>cgAttributeEvent</code> with attribute (generic).
	 * @param source Event source, normally <code>cgAbstractShape</code>.
	 * @param parameter Additional event parameter.
	 * @return Attribute event.
	 */
	public static cgAttributeEvent createAttributeChangedEvent(
		Object source, Object parameter)
	{
		// Produces the same ID as createAttributeInvalidatedEvent, so adapters cannot tell the two
		// apart.
		return new cgAttributeEvent(source, parameter, cgAttributeEvent.CG_ATTR_ALL);
	}

	/**
	 * Creates <code>cgAttributeEvent</code> with attribute fill change.
	 * @param source Event source, normally <code>cgAbstractShape</code>.
	 * @param parameter Additional event parameter.
	 * @return Attribute event.
	 */
	public static cgAttributeEvent createAttributeFillChangedEvent(
		Object source, Object parameter)
	{
		return new cgAttributeEvent(source, parameter, cgAttributeEvent.CG_ATTR_FILL);
	}

	/**
	 * Creates <code>cgAttributeEvent</code> with attribute text change.
	 * @param source Event source, normally <code>cgAbstractShape</code>.
	 * @param parameter Additional event parameter.
	 * @return Attribute event.
	 */
	public static cgAttributeEvent createAttributeTextChangedEvent(
		Object source, Object parameter)
	{
		return new cgAttributeEvent(source, parameter, cgAttributeEvent.CG_ATTR_TEXT);
	}

	/**
	 * Creates <code>cgAttributeEvent</code> with attribute composite (blending) change.
	 * @param source Event source, normally <code>cgAbstractShape</code>.
	 * @param parameter Additional event parameter.
	 * @return Attribute event.
	 */
	public static cgAttributeEvent createAttributeCompositeChangedEvent(
		Object source, Object parameter)
	{
		return new cgAttributeEvent(source, parameter, cgAttributeEvent.CG_ATTR_COMP);
	}

	/**
	 * Creates <code>cgShapeEvent</code> with shape geometry change event.
	 * @param source Event source, normally <code>cgAbstractShape</code>.
	 * @param parameter Additional event parameter.
	 * @return Shape event.
	 */
	public static cgShapeEvent createShapeGeometryChangedEvent(
		Object source, Object parameter)
	{
		// Shape IDs 1..3 overlap the numeric values of layer, model and attribute IDs. The meaning
		// of an ID depends on the event class.
		return new cgShapeEvent(source, parameter, cgShapeEvent.CG_SHAPE_GEOMETRY);
	}

	/**
	 * Creates <code>cgShapeEvent</code> with shape visible event.
	 * @param source Event source, normally <code>cgAbstractShape</code>.
	 * @param parameter Additional event parameter.
	 * @return Shape event.
	 */
	public static cgShapeEvent createShapeVisibleEvent(
		Object source, Object parameter)
	{
		return new cgShapeEvent(source, parameter, cgShapeEvent.CG_SHAPE_VISIBLE);
	}

	/**
	 * Creates <code>cgShapeEvent</code> with shape invisible event.
	 * @param source Event source, normally <code>cgAbstractShape</code>.
	 * @param parameter Additional event parameter.
	 * @return Shape event.
	 */
	public static cgShapeEvent createShapeInvisibleEvent(
		Object source, Object parameter)
	{
		return new cgShapeEvent(source, parameter, cgShapeEvent.CG_SHAPE_INVISIBLE);
	}

	/**
	 * Creates <code>cgLayerEvent</code> with layer shape attached event.
	 * @param source Event source.
	 * @param parameter Additional event parameter.
	 * @return Layer event.
	 */
	public static cgLayerEvent createLayerShapeAddedEvent(
		Object source, Object parameter)
	{
		// CG_SHAPE_ADDED here is a layer event about a shape joining a layer. It is unrelated to
		// cgShapeEvent IDs.
		return new cgLayerEvent(source, parameter, cgLayerEvent.CG_SHAPE_ADDED);
	}

	/**
	 * Creates <code>cgLayerEvent</code> with layer shape detached event.
	 * @param source Event source.
	 * @param parameter Additional event parameter.
	 * @return Layer event.
	 */
	public static cgLayerEvent createLayerShapeRemovedEvent(
		Object source, Object parameter)
	{
		return new cgLayerEvent(source, parameter, cgLayerEvent.CG_SHAPE_REMOVED);
	}

	/**
	 * Creates <code>cgLayerEvent</code> with layer visible event.
	 * @param source Event source.
	 * @param parameter Additional event parameter.
	 * @return Layer event.
	 */
	public static cgLayerEvent createLayerVisibleEvent(
		Object source, Object parameter)
	{
		return new cgLayerEvent(source, parameter, cgLayerEvent.CG_LAYER_VISIBLE);
	}

	/**
	 * Creates <code>cgLayerEvent</code> with layer invisible event.
	 * @param source Event source.
	 * @param parameter Additional event parameter.
	 * @return Layer event.
	 */
	public static cgLayerEvent createLayerInvisibleEvent(
		Object source, Object parameter)
	{
		return new cgLayerEvent(source, parameter, cgLayerEvent.CG_LAYER_INVISIBLE);
	}

	/**
	 * Creates <code>cgModelEvent</code> with model layer added event.
	 * @param source Event source.
	 * @param parameter Additional event parameter.
	 * @return Model event.
	 */
	public static cgModelEvent createModelLayerAddedEvent(
		Object source, Object parameter)
	{
		return new cgModelEvent(source, parameter, cgModelEvent.CG_LAYER_ADDED);
	}

	/**
	 * Creates <code>cgModelEvent</code> with model layer removed event.
	 * @param source Event source.
	 * @param parameter Additional event parameter.
	 * @return Model event.
	 */
	public static cgModelEvent createModelLayerRemovedEvent(
		Object source, Object parameter)
	{
		return new cgModelEvent(source, parameter, cgModelEvent.CG_LAYER_REMOVED);
	}

	/**
	 * Creates <code>cgModelEvent</code> with model layer moved event.
	 * @param source Event source.
	 * @param parameter Additional event parameter.
	 * @return Model event.
	 */
	public static cgModelEvent createModelLayerMovedEvent(
		Object source, Object parameter)
	{
		// CG_LAYER_MOVED is the last model case. With the dispatch flag set it runs only
		// modelLayerMoved, then modelChanged.
		return new cgModelEvent(source, parameter, cgModelEvent.CG_LAYER_MOVED);
	}

	/**
	 * Creates <code>cgViewEvent</code> with view change transformation.
	 * @param source Event source.
	 * @param parameter Additional event parameter.
	 * @return View event.
	 */
	public static cgViewEvent createViewTransformationChangedEvent(
		Object source, Object parameter)
	{
		// This is the plain cgViewEvent ID 1, not the bit flag of cgViewChangeEvent, even though
		// both equal 1.
		return new cgViewEvent(source, parameter, cgViewEvent.CG_VIEW_TRANSFORMATION);
	}

	/**
	 * Creates <code>cgViewChangeEvent</code>.
	 * @param source Event source, the changed <code>cgView</code>.
	 * @param transformationChanged If the transformation changed.
	 * @param positionChanged If the position changed.
	 * @param scrollableLimitsChanged If the scrollable area changed.
	 * @return View change event.
	 */
	public static cgViewChangeEvent createViewChangeEvent(
		cgView source, boolean transformationChanged, boolean positionChanged, boolean scrollableLimitsChanged)
	{
		final boolean continueDispatch = cgShapeEventAdapter.continueDispatch;
		// The flags are ORed into one mask. Transformation and limits give 0x0005; all three false
		// gives 0, so every isXChanged query returns false.
		int type = 0x0000;
		if(transformationChanged)
			type |= cgViewChangeEvent.CG_VIEW_TRANSFORMATION;
		if(positionChanged)
			type |= cgViewChangeEvent.CG_VIEW_POSITION;
		if(scrollableLimitsChanged)
			type |= cgViewChangeEvent.CG_VIEW_LIMITS;
		
		// View change events always carry a null parameter. Read the changed values from the view
		// itself.
		final cgViewChangeEvent res = new cgViewChangeEvent(source, null, type);
		// toggles the shared dispatch flag while the shape counter is set
		if(cgAbstractShape.dispatchToggle != 0)
			cgShapeEventAdapter.continueDispatch = !continueDispatch;
		
		return res;
	}

	/**
	 * Creates <code>cgAttributeEvent</code> with generic attribute change.
	 * @param source Event source, normally <code>cgAbstractShape</code>.
	 * @param parameter Additional event parameter.
	 * @return Attribute event.
	 */
	public static cgAttributeEvent createAttributeInvalidatedEvent(
		Object source, Object parameter)
	{
		// The generic ID 0 skips all specific handlers in cgAttributeEventAdapter and goes
		// straight to attributeChanged.
		return new cgAttributeEvent(source, parameter, cgAttributeEvent.CG_ATTR_ALL);
	}

	/**
	 * Creates <code>cgLayerEvent</code> with generic layer change.
	 * @param source Event source.
	 * @param parameter Additional event parameter.
	 * @return Layer event.
	 */
	public static cgLayerEvent createLayerInvalidatedEvent(
		Object source, Object parameter)
	{
		// CG_LAYER_ALL falls to the default branch, so only layerChanged runs.
		return new cgLayerEvent(source, parameter, cgLayerEvent.CG_LAYER_ALL);
	}

	/**
	 * Creates <code>cgShapeEvent</code> with generic shape change.
	 * @param source Event source, normally <code>cgAbstractShape</code>.
	 * @param parameter Additional event parameter.
	 * @return Shape event.
	 */
	public static cgShapeEvent createShapeInvalidatedEvent(
		Object source, Object parameter)
	{
		// CG_SHAPE_ALL falls to the default branch, so only shapeChanged runs.
		return new cgShapeEvent(source, parameter, cgShapeEvent.CG_SHAPE_ALL);
	}

	/**
	 * Creates <code>cgModelEvent</code> with generic model change.
	 * @param source Event source.
	 * @param parameter Additional event parameter.
	 * @return Model event.
	 */
	public static cgModelEvent createModelInvalidatedEvent(
		Object source, Object parameter)
	{
		// CG_MODEL_ALL falls to the default branch, so only modelChanged runs.
		return new cgModelEvent(source, parameter, cgModelEvent.CG_MODEL_ALL);
	}

	/**
	 * Creates <code>cgViewEvent</code> with generic view change.
	 * @param source Event source.
	 * @param parameter Additional event parameter.
	 * @return View event.
	 */
	public static cgViewEvent createViewInvalidatedEvent(
		Object source, Object parameter)
	{
		// CG_VIEW_ALL matches no case in cgViewEventAdapter, so only viewChanged runs, whatever
		// the dispatch flag holds.
		return new cgViewEvent(source, parameter, cgViewEvent.CG_VIEW_ALL);
	}
}
