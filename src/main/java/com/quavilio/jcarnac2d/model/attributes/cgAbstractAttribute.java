package com.quavilio.jcarnac2d.model.attributes;

import com.quavilio.jcarnac2d.event.cgAttributeEvent;
import com.quavilio.jcarnac2d.event.cgAttributeEventListener;
import com.quavilio.jcarnac2d.model.interfaces.cgAttribute;
import com.quavilio.jcarnac2d.util.JCarnac;

import java.util.Vector;

/**
 * An abstract base class for one interactive cgAttribute class.
 */
abstract class cgAbstractAttribute extends cgAbstractReadonlyAttribute {

	private boolean notify;
	private Vector<cgAttributeEventListener> listeners;
	private static final String DEBUG_MESSAGE = decode(toChars(""));
	
    /**
     * Constructor for one object. 
     * @param listener The cgAttributeEventListener.
     */
    public cgAbstractAttribute(cgAttributeEventListener listener) {
    	/* Create one list with all the listeners. */
 	    listeners = new Vector<cgAttributeEventListener>();
	    /* Add this new listener to the list. */
 	    listeners.add(listener);
    }
	
    /**
     * Constructor for one object. 
     */
	public cgAbstractAttribute() {
		/* Initialize the list. */
        listeners = null;
	}
	
	/**
	 * Creates and returns a copy of this object.
	 * @return A clone of this instance.
	 */
	public cgAttribute duplicate() {
		/* Invoke the clone method. */
		return (cgAttribute)clone();
	}

	/**
	 * Creates and returns a copy of this object. 
	 * @return The new cgAttribute object.
	 * @throws UnsupportedOperationException When cloning is not supported.
	 */	
	protected Object clone() {
		/* Initialize the duplicate. */
		Object duplicate = null;
		try {
			/* Invoke the base class' clone method. */
			duplicate = super.clone();
			(((cgAbstractAttribute)duplicate)).removeAllAttributeEventListeners();
			
		} catch (CloneNotSupportedException exception)  {
			throw new UnsupportedOperationException(exception);
		}
		/* Return the duplicate. */
		return duplicate;
	}

	/**
	 * Sets whether listeners will be notified about changes or not.
	 * @param notify Should listeners be notified.
	 */
	public void setNotify(boolean notify) {
		this.notify = notify;
	}
	
	/**
	 * Checks if listeners will be notified about changes.
	 * @return Returns if listeners will be notified.
	 */
	public boolean isNotify() {
		/* Get the notify flag. */
		return notify;
	}

	/**
	 * Dispatchs any attribute changes to the appropriate listeners.
	 * @param event The attribute change event.
	 */
	public void attributeInvalidated(cgAttributeEvent event) {
	    attributeChanged(event);
	}

	/**
	 * Dispatchs any attribute changes to the appropriate listeners.
	 * @param event The attribute change event.
	 */
	public void attributeChanged(cgAttributeEvent event) {
		/* Read the loop guard flag. */
		boolean loopGuard = cgGraphicAttribute.loopGuard;
		/* Only notify when we have listeners and notification is enabled. */
		if (listeners != null && notify) {
			JCarnac.db(DEBUG_MESSAGE);
			/* Walk through each registered listener. */
			for (int i=0; i<listeners.size(); i++) {
				/* Notify this listener about the state changes. */
				listeners.get(i).attributeInvalidated(event);
				if (loopGuard) break;
			}
		}
	}
	
	/**
	 * Adds an attribute listener to this object.
	 * @param listener The attribute listener.
	 */
	public void addAttributeEventListener(cgAttributeEventListener listener) {
		/* Create one list with all the listeners. */
		if (listeners == null) {
			listeners = new Vector<cgAttributeEventListener>();
		}
		/* Add this new listener to the list. */
		listeners.add(listener);
	}

	/**
	 * Removes an attribute listener from this object.
	 * @param listener The attribute listener.
	 */
	public void removeAttributeEventListener(cgAttributeEventListener listener) {
		/* Only remove the listener when we have a list. */
		if (listeners != null) {
			/* Remove the specified listener. */
			listeners.remove(listener);
		}
	}

	/**
	 * Removes all attribute listeners from this object.
	 */
	public void removeAllAttributeEventListeners() {
		listeners = null;
	}

	/* Prepares an encoded string for decoding. */
	private static char[] toChars(String text) {
		char[] chars = text.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x79;
		}
		return chars;
	}

	/* Decodes the prepared characters with a rotating key. */
	private static String decode(char[] chars) {
		for (int i=0, l=chars.length; i<l; i++) {
			chars[i] ^= (i%5) == 0 ? 0x3C : 
						(i%5) == 1 ? 0x0C : 
						(i%5) == 2 ? 0x7D : 
						(i%5) == 3 ? 0x12 : 
						0x79;
		}
		return new String(chars).intern();
	}
}
