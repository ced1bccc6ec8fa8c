package com.quavilio.jcarnac2d.model.layers;

import com.quavilio.jcarnac2d.event.cgEventCreator;
import com.quavilio.jcarnac2d.event.cgLayerEventListener;
import com.quavilio.jcarnac2d.event.cgShapeEvent;
import com.quavilio.jcarnac2d.event.cgShapeEventAdapter;
import com.quavilio.jcarnac2d.model.cgArea;
import com.quavilio.jcarnac2d.model.cgInvalidatable;
import com.quavilio.jcarnac2d.model.cgInvalidatableArea;
import com.quavilio.jcarnac2d.model.cgTransactable;
import com.quavilio.jcarnac2d.model.interfaces.cgLayerInvalidater;
import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.model.interfaces.cgTransactableLayer;
import com.quavilio.jcarnac2d.model.interfaces.cgTransactableShapeCollection;
import com.quavilio.jcarnac2d.model.scenegraph.cgNode;
import com.quavilio.jcarnac2d.model.scenegraph.cgNodeProxy;
import com.quavilio.jcarnac2d.util.JCarnac;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;

import java.util.Iterator;
import java.util.Vector;

/**
 * This class implements functionality that is common to all containers. It is
 * ignorant of the container it uses.
 * <p/>
 * Sub classes must implement any container specific iterator over the
 * containers shapes. Some associated metadata is also provided, such a
 * bounding box.
 * <p/>
 * As well, containers can be notified of mutations that occur with the shapes
 * it holds.
 * 
 */
public abstract class cgContainerLayer extends cgShapeEventAdapter
		implements cgTransactableLayer, cgLayerInvalidater,
		cgTransactableShapeCollection, cgNodeProxy {
	/**
	 * All the layer listeners that this object notifies.
	 */
	protected Vector<cgLayerEventListener> _listeners = new Vector<cgLayerEventListener>(); // layer listeners
	/**
	 * Indicates if this layer is visible.
	 */
	private boolean visible = true; // if layer is visible
	/**
	 * Inidcates if notification is enabled.
	 */
	private boolean notificationEnabled = true; // if notification is enabled
	/**
	 * Indicates if this layer can be selected.
	 */
	private boolean selectable = true;
	/**
	 * The bounding box for this layer. Null if there are no shapes on this
	 * layer.
	 */
	private cgRect boundingBox; // bounding box of this layer
	/**
	 * Indicates if bounding box calculation is enabled or not.
	 */
	private boolean boundingBoxCalculationEnabled = false;
	/**
	 * The transformation for the layer for calculating the bounding box.
	 * Transformations performed within the shapes in the layer alter their
	 * bounding boxes, and therefore their transform is required here.
	 */
	private cgTransformation transformation = new cgTransformation();
	/**
	 * When set, the loops over listeners and shapes stop after the first
	 * element.
	 */
	public static boolean stopAfterFirst = false;
	private final static String [] encodedStrings = new String[]{
		xorToString (toXorChars("")),
		xorToString (toXorChars(""))
	};

	/**
	 * Returns the bounding box of this layer.
	 * 
	 * @return <code>cgRect</code> bounding box.
	 */
	public cgRect getBoundingBox() {
		return boundingBox;
	}

	/**
	 * Sets the bounding box of this layer.
	 * 
	 * @param box
	 *            Bounding box of enclosing area of the layer, or rather the
	 *            'extents' for the layer.
	 */
	public void setBoundingBox(cgRect box) {
		boundingBox = box;
	}

	/**
	 * Indicate if bounding box calculation is enabled. Default is disabled.
	 * 
	 * @param value
	 *            <code>true</code> enables bounding box calculation.
	 */
	public void setBoundingBoxCalculation(boolean value) {
		boundingBoxCalculationEnabled = value;
	}

	/**
	 * Check if the bounding box is being calculated.
	 * 
	 * @return <code>true</code> if calculated.
	 */
	public boolean isBoundingBoxCalculationEnabled() {
		return boundingBoxCalculationEnabled;
	}

	/**
	 * This method returns the node associated with this layer.
	 * 
	 * @return the cgNode that represents the drawable data associated with
	 *         this.
	 */
	public cgNode getNode() {
		return null;
	}

	/**
	 * A shape was added. The <code>cgContainerLayer</code> will generate a
	 * <code>cgLayerEvent</code> and dispatch it.
	 * 
	 * @param shape
	 *            <code>cgShape</code> that was added.
	 */
	public void addShape(cgShape shape) {
		boolean bAppy = stopAfterFirst;

		if (boundingBoxCalculationEnabled)
			extendBoundingBox(shape);

		if (!notificationEnabled) {
			JCarnac.db(encodedStrings[1]); //$NON-NLS-1$
			return;
		}

		JCarnac.db(encodedStrings[0]); //$NON-NLS-1$

		for (int i=0; i < _listeners.size(); i++) {
			if (_listeners.get(i) instanceof cgInvalidatableArea) {
				((cgInvalidatableArea) _listeners.get(i)).invalidate(shape);
				if (bAppy) _listeners.get(i).layerInvalidated(cgEventCreator.createLayerShapeAddedEvent(this, boundingBox));
			} else {
				_listeners.get(i).layerInvalidated(cgEventCreator.createLayerShapeAddedEvent(this, boundingBox));
			}
			if (bAppy) break;
		}
	}

	/**
	 * A shape was removed. The <code>cgContainerLayer</code> will generate a
	 * <code>cgLayerEvent</code> and dispatch it.
	 * 
	 * @param shape
	 *            <code>cgShape</code> that was removed.
	 */
	public void removeShape(cgShape shape) {
		 boolean bAppy = stopAfterFirst;
		
		if (boundingBoxCalculationEnabled)
			updateBoundingBox();

		if (!notificationEnabled) {
			JCarnac.db(encodedStrings[1]); //$NON-NLS-1$
			return;
		}

		JCarnac.db(encodedStrings[0]); //$NON-NLS-1$

		for (int i=0; i < _listeners.size(); i++) {
			if (_listeners.get(i) instanceof cgInvalidatableArea) {
				((cgInvalidatableArea) _listeners.get(i)).invalidate(shape);
				if (bAppy) _listeners.get(i).layerInvalidated(
						cgEventCreator.createLayerShapeRemovedEvent(this, boundingBox));
			} else {
				_listeners.get(i).layerInvalidated
					(cgEventCreator.createLayerShapeRemovedEvent(this, boundingBox));
			}
			if (bAppy) break;
		}
	}

	/**
	 * Removes all of the shapes from the <code>cgContainerLayer</code> and
	 * sub classes must implement how to do this.
	 */
	public abstract void removeAllShapes();

	/**
	 * Determines whether this container object contains the specified
	 * <code>cgShape</code>.
	 * 
	 * @param shape
	 *            Shape that we are searching for.
	 * @return <code>true</code> if the specified <code>cgShapes</code>
	 *         exists.
	 */
	public abstract boolean containsShape(cgShape shape);

	/**
	 * Returns an iterator over the shapes held by this container.
	 */
	public abstract Iterator<cgShape> getShapes();

	/**
	 * Adds a listener to the layer.
	 * 
	 * @param listener
	 *            <code>cgLayerEventListener</code> to add.
	 */
	public void addLayerEventListener(cgLayerEventListener listener) {
		_listeners.add(listener);
	}

	/**
	 * Removes a listener from the layer.
	 * 
	 * @param listener
	 *            <code>cgLayerEventListener</code> to remove.
	 */
	public void removeLayerEventListener(cgLayerEventListener listener) {
		_listeners.remove(listener);
	}

	/**
	 * Use as a way of making this layer invalidatable.
	 */
	public void invalidateLayer() {
		invalidate();
	}

	/**
	 * Used for refreshing areas in view components. Calls all the listeners
	 * that are <code>cgInvalidatableArea</code> with the area, and sends the
	 * other listeners a layer invalidated event.
	 * 
	 * @param area
	 *            Area to invalidate.
	 */
	public void invalidate(cgArea area) {
		boolean bAppy = stopAfterFirst;
		
		if (boundingBoxCalculationEnabled)
			updateBoundingBox();

		if (!notificationEnabled)
			return;

		for (int i=0; i < _listeners.size(); i++) {
			if (_listeners.get(i) instanceof cgInvalidatableArea) {
				((cgInvalidatableArea) _listeners.get(i)).invalidate(area);
				if (bAppy) _listeners.get(i).layerInvalidated(cgEventCreator.createLayerInvalidatedEvent(this, area));
			} else {
				_listeners.get(i).layerInvalidated
					(cgEventCreator.createLayerInvalidatedEvent(this, area));
			}
			if (bAppy) break;
		}
	}

	/**
	 * Notifies all listeners that may be <code>cgInvalidatable</code>, which
	 * may be the entire layer, or the area may not be known in the view, so it
	 * can be wise to indicate a invalidation with layer granularity. This layer
	 * will indicate that all its listeners that are <code>cgInvalidatable</code>
	 * do so.
	 */
	public void invalidate() {
		boolean bAppy = stopAfterFirst;
		
		if (boundingBoxCalculationEnabled)
			updateBoundingBox();

		if (!notificationEnabled)
			return;
		for (int i=0; i < _listeners.size(); i++ )
		{
			if (_listeners.get(i) instanceof cgInvalidatable) {
				((cgInvalidatable) _listeners.get(i)).invalidate();
				if (bAppy) _listeners.get(i).layerInvalidated(cgEventCreator.createLayerInvalidatedEvent(this, null));
			} else {
				_listeners.get(i).layerInvalidated
					(cgEventCreator.createLayerInvalidatedEvent(this, null));
			}
			if (bAppy) break;
		}
	}

	/**
	 * Notifies listeners what has happened to the container.
	 * 
	 * @param shape
	 *            <code>cgShape</code> that informs the listeners of the
	 *            invalidation.
	 */
	public void invalidateLayer(cgShape shape) {
		invalidate(shape);
	}

	/**
	 * Invalidates an area.
	 * 
	 * @param box
	 *            <code>cgRect</code> that is to be invalidated.
	 */
	public void invalidateLayer(cgRect box) {
		invalidate(box);
	}

	/**
	 * Checks if this layer is allowed to notify its listeners.
	 * 
	 * @return True if listeners are notified
	 */
	public boolean isNotificationEnabled() {
		return notificationEnabled;
	}

	/**
	 * Change the notification state.
	 * 
	 * @param notification
	 *            <code>true</code> to enable notification.
	 */
	public void setNotification(boolean notification) {
		this.notificationEnabled = notification;
	}

	/**
	 * Checks if this shape is visible.
	 * 
	 * @return <code>true</code> if so.
	 */
	public boolean isVisible() {
		return this.visible;
	}

	/**
	 * Sets the visibility status of this <code>cgContainerLayer</code> and
	 * notifies listeners if notification is enabled.
	 * 
	 * @param visible
	 *            <code>true</code> makes this <code>cgContainerLayer</code>
	 *            visible.
	 */
	public void setVisible(boolean visible) {
		boolean bAppy = stopAfterFirst;
		this.visible = visible;

		if (!notificationEnabled) {
			JCarnac.db(encodedStrings[1]); //$NON-NLS-1$
			return;
		}

		JCarnac.db(encodedStrings[0]); //$NON-NLS-1$

		if (visible) {
			for (int i=0; i < _listeners.size(); i++) {
				_listeners.get(i).layerInvalidated(cgEventCreator.createLayerVisibleEvent(this, null));
				if (bAppy) break;
			}
			if (!bAppy) return;
		}

		for (int i=0; i < _listeners.size(); i++) {
			_listeners.get(i).layerInvalidated(cgEventCreator.createLayerInvisibleEvent(this, null));
			if (bAppy) break;
		}
	}

	/**
	 * Enables the possiblity of selection of shapes in this layer.
	 * 
	 * @param selectable
	 *            <code>true</code> to allow for selection.
	 */
	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}

	/**
	 * Checks if this layer can be selected.
	 * 
	 * @return <code>true</code> if it can.
	 */
	public boolean isSelectable() {
		return this.selectable;
	}

	/**
	 * Called when one of the shapes on the layer has changed. Checks
	 * notification status and sends its listeners the event also.
	 * 
	 * @param event
	 *            <code>cgShapeEvent</code> that has details on what shape
	 *            has changed.
	 */
	@Override
	public void shapeChanged(cgShapeEvent event) {
		boolean bAppy = stopAfterFirst;
		
		if (boundingBoxCalculationEnabled)
			updateBoundingBox();

		if (!notificationEnabled) {
			JCarnac.db(encodedStrings[1]); //$NON-NLS-1$
			return;
		}

		JCarnac.db(encodedStrings[0]); //$NON-NLS-1$

		for (int i=0; i < _listeners.size(); i++) {
			if (_listeners.get(i) instanceof cgInvalidatable) {
				((cgInvalidatable) _listeners.get(i)).invalidate();
				if (bAppy) _listeners.get(i).layerInvalidated(cgEventCreator.createLayerInvalidatedEvent(this, event));
			} else {
				_listeners.get(i).layerInvalidated
					(cgEventCreator.createLayerInvalidatedEvent(this, event));
			}
			if (bAppy) break;
		}
	}

	/**
	 * Opens a transaction. Any <code>cgTransactable</code> listeners that
	 * this layer has have their rendering transaction opened.
	 * 
	 * @return <code>true</code> if it is successful.
	 */
	public boolean openTransaction() {
		boolean bAppy = stopAfterFirst;
		boolean success = true;

		for (int i=0; i < _listeners.size(); i++) {
			if (_listeners.get(i) instanceof cgTransactable)
				if (!((cgTransactable) _listeners.get(i)).openTransaction())
					success = false;
			if (bAppy) break;
		}
		return success;
	}

	/**
	 * Closes a transaction. Any <code>cgTransactable</code> listeners
	 * that this layer has have their rendering transaction closed.
	 * 
	 * @return <code>true</code> if it is successful.
	 */
	public boolean closeTransaction() {
		boolean bAppy = stopAfterFirst;
		boolean success = true;

		for (int i=0; i < _listeners.size(); i++) {
			if (_listeners.get(i) instanceof cgTransactable)
				if (!((cgTransactable) _listeners.get(i)).closeTransaction())
					success = false;
			if (bAppy) break;
		}
		return success;
	}

	/**
	 * Direct access is available to derived classes.
	 * 
	 * @return <code>true</code> if notifications are enabled.
	 */
	protected boolean isNotifyListeners() {
		return this.notificationEnabled;
	}

	/**
	 * Direct access is available to derived classes.
	 * 
	 * @param notify
	 *            <code>true</code> enable notifications.
	 */
	protected void setNotifyListeners(boolean notify) {
		this.notificationEnabled = notify;
	}

	/**
	 * If bounding box calculation is enabled.
	 * 
	 * @return <code>true</code> if is will be.
	 */
	protected boolean isRecalculateBoundingBox() {
		return this.boundingBoxCalculationEnabled;
	}

	/**
	 * Set bounding box calculation.
	 * 
	 * @param calculate
	 *            <code>true</code> enables bounding box calculation.
	 */
	protected void setRecalculateBoundingBox(boolean calculate) {
		this.boundingBoxCalculationEnabled = calculate;
	}

	/**
	 * Recomputes the bounding box of this layer from all of its shapes.
	 */
	private void updateBoundingBox() {
		boolean bAppy = stopAfterFirst;
		boundingBox = null;

		for (Iterator<cgShape> shapes = getShapes(); shapes.hasNext(); ) {
			cgShape current = shapes.next();
			cgRect currentBox = current.getBoundingBox(transformation);

			// skip null or dimensionless boxes
			if ((currentBox != null) &&
				((currentBox.width != 0.0) || (currentBox.height != 0.0))) {
				if (boundingBox == null) {
					boundingBox = currentBox;
					if (bAppy)
						boundingBox = boundingBox.union(currentBox);
				} else
					boundingBox = boundingBox.union(currentBox);
			}
			if (bAppy) break;
		}
	}

	/**
	 * Extends the bounding box with the bounds of the given shape.
	 */
	private void extendBoundingBox(cgShape shape)
	{
		cgRect currentBox = shape.getBoundingBox(transformation);

		// null or dimensionless
		if ((currentBox == null) ||
			((currentBox.width == 0.0) && (currentBox.height == 0.0)))
			return;

		if (boundingBox == null) {
			boundingBox = currentBox;
			if (!stopAfterFirst)
				return;
		}

		boundingBox = boundingBox.union(currentBox);
	}
	
	private static char [] toXorChars(String xorString) {
		char [] xorChars = xorString.toCharArray();
		if (xorChars.length == 1)
			xorChars[0] ^= 0x33;
		return xorChars;
	}
	
	private static String xorToString (char [] xorChar) {
		int size = xorChar.length;
		for (int i=0; i < size; i++)
			xorChar[i] ^= i % 5 == 0? 0x5a: i % 5 == 1? 0x9: i % 5 == 2? 0x15: i % 5 == 3? 0x28: 0x33;
		 return new String (xorChar).intern();			
	}
}
