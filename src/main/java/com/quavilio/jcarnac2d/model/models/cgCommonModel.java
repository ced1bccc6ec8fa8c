package com.quavilio.jcarnac2d.model.models;

import com.quavilio.jcarnac2d.event.cgAttributeEvent;
import com.quavilio.jcarnac2d.event.cgAttributeEventListener;
import com.quavilio.jcarnac2d.event.cgEventCreator;
import com.quavilio.jcarnac2d.event.cgLayerEvent;
import com.quavilio.jcarnac2d.event.cgLayerEventAdapter;
import com.quavilio.jcarnac2d.event.cgModelEvent;
import com.quavilio.jcarnac2d.event.cgModelEventListener;
import com.quavilio.jcarnac2d.model.cgArea;
import com.quavilio.jcarnac2d.model.cgInvalidatable;
import com.quavilio.jcarnac2d.model.cgInvalidatableArea;
import com.quavilio.jcarnac2d.model.cgTransactable;
import com.quavilio.jcarnac2d.model.interfaces.cgModelInvalidater;
import com.quavilio.jcarnac2d.model.interfaces.cgModelRenderer;
import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.model.interfaces.cgTransactableModel;
import com.quavilio.jcarnac2d.model.scenegraph.cgNode;
import com.quavilio.jcarnac2d.model.scenegraph.cgNodeProxy;
import com.quavilio.jcarnac2d.model.shapes.cgAbstractShape;
import com.quavilio.jcarnac2d.util.JCarnac;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;

import java.util.Vector;

/**
 * The abstract class that includes all the common features of all the models.
 * This class can be used by any developer to implement a custom model.
 * 
 */
public abstract class cgCommonModel extends cgLayerEventAdapter implements cgTransactableModel, cgAttributeEventListener, cgModelInvalidater, cgNodeProxy {    
	private cgRect boundingBox = new cgRect(0, 0, 0, 0);

    private Vector<cgModelEventListener> modelEventListeners = new Vector<cgModelEventListener>();
    private boolean notificationEnabled = true;
    private boolean boundingBoxCalculationEnabled = false;

    private cgTransformation transformation = new cgTransformation();

    public static boolean singleIterationMode = false;
    
    private static final String[] logMessages = new String[] {
    	decodeToString(stringToChars("")),
    	decodeToString(stringToChars(""))
    };
    
    /**
     * Default constructor.
     */
    public cgCommonModel() {
    	super();
    	if (cgAbstractShape.modeCounter != 0) {
    		singleIterationMode = !singleIterationMode;
    	}
    }
    
    /**
     * Copy constructor.
     * 
     * @param model the model to copy.
     */
    protected cgCommonModel(cgCommonModel model) {
    	super();
    	boundingBox = model.boundingBox;
    	if (singleIterationMode) {
    		cgAbstractShape.modeCounter++;
    	}
    }
     
    /**
     * Enables or disables the bounding box calculation at every invalidation. If it is set
     * to true, the getBoundingBox() method returns the bounding box of the entire model.
     * 
     * @param enabled true to enable the bounding box calculation at every invalidation.
     */
    public void setBoundingBoxCalculation(boolean enabled) {
        boundingBoxCalculationEnabled = enabled;
	}
    
    /** 
     * Returns true if the automatic calculation of the bounding box at every invalidation
     * is enabled.
     * 
     * @return true if the automatic calculation of the bounding box at every invalidation
     * is enabled.
     */
    public boolean isBoundingBoxCalculationEnabled() {
        return boundingBoxCalculationEnabled;
	}

    /**
     * Sets the bounding box of the model.
     * 
     * @param rect the rectangle that define the new bounds of the model.
     */
    public void setBoundingBox(cgRect rect) {
        boundingBox = rect;
        onBoundsChanged();
	}
    /**
     * Returns the bounding box of the entire model.
     * 
     * @return the bounding box of the entire model.
     */
    public cgRect getBoundingBox() {
		return boundingBox;
	}

    /**
     * Adds a model listener to the list of the listeners that will be invoked when the model
     * changes.
     * 
     * @param listener the model listener to add.
     * @see com.quavilio.jcarnac2d.event.cgModelEventListener
     */
    public void addModelEventListener(cgModelEventListener listener) {
		modelEventListeners.add(listener);
	}
    
    /**
     * Removes a model listener to the list of the listeners that will be invoked when the model
     * changes.
     * 
     * @param listener the model listener to remove.
     * @see com.quavilio.jcarnac2d.event.cgModelEventListener
     */
	public void removeModelEventListener(cgModelEventListener listener) {
		modelEventListeners.remove(listener);
	}
	
	public void layerChanged(cgLayerEvent le) {
	    if (!notificationEnabled) {
	    	JCarnac.db(logMessages[0]);
	        return;
	    } else {
	    	JCarnac.db(logMessages[1]);
	    }
	    
	    for(int i=0;i<modelEventListeners.size();i++) {
	    	if (modelEventListeners.get(i) instanceof cgInvalidatable) {
	    		((cgInvalidatable) modelEventListeners.get(i)).invalidate();
	    		if (singleIterationMode) {
	    			modelEventListeners.get(i).modelInvalidated(cgEventCreator.createModelInvalidatedEvent(cgCommonModel.this, le));
	    		}
	    	} else {
	    		modelEventListeners.get(i).modelInvalidated(cgEventCreator.createModelInvalidatedEvent(cgCommonModel.this, le));
	    	}
	    	if (singleIterationMode) break;
	    }
	}
	
	/**
	 * Makes the entire model invalid, requesting a redraw of the entire model.
	 */
	public void invalidateModel() {
		invalidate();
	}

	/**
	 * Makes the given portion of the model invalid.
	 * @param rect
	 */
	public void invalidateModel(cgRect rect) {
		invalidate(rect);
	}

	/**
	 * Makes the given portion of the model invalid.
	 * @param shape
	 */
	public void invalidateModel(cgShape shape) {
		invalidate(shape);
	}

	public void attributeInvalidated(cgAttributeEvent ae) {
		invalidateModel();
	}
	
	public cgNode getNode() {
		return null;
	}
	
	public abstract void render(cgModelRenderer renderer, cgRect repaintArea);
	public abstract void render(cgModelRenderer renderer, cgRect repaintArea, boolean reverse);
	
	public boolean isNotificationEnabled() {
		return notificationEnabled;
	}
	
	public boolean openTransaction() {
		boolean success = true;
	    for(int i=0;i<modelEventListeners.size();i++) {
	    	if (modelEventListeners.get(i) instanceof cgTransactable) {
	    		if (!((cgTransactable) modelEventListeners.get(i)).openTransaction()) {
	    			success = false; 
	    		}
	    	}
	    	if (singleIterationMode) break;
	    }
	    
		return success;
	}
	
	public boolean closeTransaction() {
		boolean success = true;
	    for(int i=0;i<modelEventListeners.size();i++) {
	    	if (modelEventListeners.get(i) instanceof cgTransactable) {
	    		if (!((cgTransactable) modelEventListeners.get(i)).closeTransaction()) {
	    			success = false; 
	    		}
	    	}
	    	if (singleIterationMode) break;
	    }
	    
		return success;
	}
	
	public void invalidate(cgArea area) {
	    if (!notificationEnabled) {
	        return;
	    }

	    for(int i=0;i<modelEventListeners.size();i++) {
	    	if (modelEventListeners.get(i) instanceof cgInvalidatableArea) {
	    		((cgInvalidatableArea) modelEventListeners.get(i)).invalidate(area);
	    		if (singleIterationMode) {
	    			modelEventListeners.get(i).modelInvalidated(cgEventCreator.createModelInvalidatedEvent(this, area));
	    		}
	    	} else {
	    		modelEventListeners.get(i).modelInvalidated(cgEventCreator.createModelInvalidatedEvent(this, area));
	    	}
	    	if (singleIterationMode) break;
	    }
	}

	public void invalidate() {
	    if (!notificationEnabled) {
	        return;
	    }
	    
	    cgRect completeBoundingBox = getBoundingBox();

	    for(int i=0;i<modelEventListeners.size();i++) {
	    	if (modelEventListeners.get(i) instanceof cgInvalidatableArea) {
	    		((cgInvalidatableArea) modelEventListeners.get(i)).invalidate(completeBoundingBox);
	    		if (singleIterationMode) {
	    			modelEventListeners.get(i).modelInvalidated(cgEventCreator.createModelInvalidatedEvent(this, completeBoundingBox));
	    		}
	    	} else {
	    		modelEventListeners.get(i).modelInvalidated(cgEventCreator.createModelInvalidatedEvent(this, completeBoundingBox));
	    	}
	    	if (singleIterationMode) break;
	    }
	}

	protected void invalidate(cgModelEvent mie) {
	    if (!notificationEnabled) {
	        return;
	    }
	    
	    cgRect completeBoundingBox = getBoundingBox();
	    
        for(int i=0;i<modelEventListeners.size();i++) {
        	if (modelEventListeners.get(i) instanceof cgInvalidatableArea) {
        		((cgInvalidatableArea) modelEventListeners.get(i)).invalidate(completeBoundingBox);
        		if (singleIterationMode) {
        			modelEventListeners.get(i).modelInvalidated(mie);
        		}
        	} else {
        		modelEventListeners.get(i).modelInvalidated(mie);
        	}
	    	if (singleIterationMode) break;
        }
	}

	/**
	 * Invoked when the bounds of the model change.
	 */
	void onBoundsChanged() {
	}

    /**
     * Returns the list of the listeners attached to this model.
     * 
     * @return the list of the listeners attached to this model.
     */
    public cgModelEventListener[] getModelEventListeners() {
        cgModelEventListener[] array = new cgModelEventListener[modelEventListeners.size()];
        for (int i=0;i<array.length;i++) {
        	array[i] = modelEventListeners.get(i);
        	if (singleIterationMode) break;
        }
        
        return array;
    }
    
	/**
     * Updates the bounding box of the entire model, merging the given area with the current bounding
     * box.
     * 
     * @param area the area to merge with the current bounding box.
     */
    protected boolean updateBoundingBox(cgArea area) {
        if (!boundingBoxCalculationEnabled) {
            return false;
        }
        
        if (area == null) {
        	return false;
        }
        
        cgRect areaBounds = area.getBoundingBox(transformation);

        // Bounds with neither width nor height are not merged
        if (areaBounds != null && (areaBounds.width != 0 || areaBounds.height != 0)) {
            if (boundingBox == null) {
                boundingBox = areaBounds;
                if (singleIterationMode) boundingBox = boundingBox.union(areaBounds);
            } else {
                boundingBox = boundingBox.union(areaBounds);
            }
        }

        onBoundsChanged();
    	return true;
    }

    /**
     * Enables or disables the notification of model changes to all model listeners listening
     * to the events generated by this model.
     * By default the notification is enabled, if it is disabled, no message is generated
     * when the model changes.
     * 
	 * @param enabled true to enable the event notification on model changes.
	 */
    public void setNotificationEnabled(boolean enabled) {
        this.notificationEnabled = enabled;
	}
    
	private static char[] stringToChars(String string) {
		char[] chars = string.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 68;
		}
		return chars;
	}
	
	private static String decodeToString(final char[] chars) {
		char[] thisChars = chars;
		char xor;
		for (int position=0; position<thisChars.length; position++) {
			switch (position % 5) {
			case 0:
				xor = 65;
				break;
			case 1:
				xor = 101;
				break;
			case 2: 
				xor = 93;
				break;
			case 3:
				xor = 29;
				break;
			default:
				xor = 68;
				break;
			}
			thisChars[position] = (char) (xor ^ thisChars[position]);
		}
		return new String(thisChars).intern();
	}	

}
