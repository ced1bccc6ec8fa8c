package com.quavilio.jcarnac2d.event;

import com.quavilio.jcarnac2d.util.cgTransformation;
import com.quavilio.jcarnac2d.view.cgView;

import java.awt.Dimension;
import java.awt.Point;

/**
 * View change event. Describes view property change (scrollble area, position, transformation etc.).
 * @see cgView
 * @see cgEventCreator
 */
public class cgViewChangeEvent extends cgJCarnacEvent
{
	private static final long serialVersionUID = 4083979531928743179L;
	/** Transformation changed. */
	public static final int CG_VIEW_TRANSFORMATION = 0x0001;
	
	/** Position changed. */
	public static final int CG_VIEW_POSITION = 0x0002;
	
	/** Scrollable area changed. */
	public static final int CG_VIEW_LIMITS = 0x0004;

	/**
	 * Constuctor for view change event. Should be never called directly.
	 * Event creation is handled by cgEventCreator.
	 * @param source The component that caused the event.
	 * @param parameter The parameter.
	 * @param eventType The ID of generated event.
	 * @see cgEventCreator
	 */
	cgViewChangeEvent(cgView source, Object parameter, int eventType)
	{
		// Package-private and typed to cgView, so getView's cast holds for every event built
		// through this constructor.
		super(source, parameter, eventType);
	}

	/**
	 * Returns component that caused the event.
	 * @return Component that caused the event.
	 */
	public cgView getView()
	{
		// EventObject keeps its source transient. After deserialization this returns null, and the
		// three getters below throw NullPointerException.
		return (cgView)getSource();
	}
	
	/**
	 * Equivalent to <code>getView().getTransformation()</code>.
	 * @see cgView#getTransformation()
	 */
	public cgTransformation getTransformation()
	{
		// These getters read the view at call time, not when the event was made. Later view
		// changes show through.
		return getView().getTransformation();
	}

	/**
	 * Equivalent to <code>getView().getViewPosition()</code>.
	 * @see cgView#getViewPosition()
	 */
	public Point getViewPosition()
	{
		return getView().getViewPosition();
	}

	/**
	 * Equivalent to <code>getView().getScrollableAmount()</code>.
	 * @see cgView#getScrollableAmount()
	 */
	public Dimension getScrollableAmount()
	{
		return getView().getScrollableAmount();
	}

	/**
	 * Returns if transformation changed.
	 */
	public boolean isTransformationChanged()
	{
		// The ID is a mask: 0x0003 reports transformation and position changed, but not limits.
		return (getID() & CG_VIEW_TRANSFORMATION) != 0;
	}
	
	/**
	 * Returns if position changed.
	 */
	public boolean isPositionChanged()
	{
		return (getID() & CG_VIEW_POSITION) != 0;
	}
	
	/**
	 * Returns if scrollable area changed.
	 */
	public boolean isScrollableAmountChanged()
	{
		return (getID() & CG_VIEW_LIMITS) != 0;
	}
}
