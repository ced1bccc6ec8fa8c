package com.quavilio.jcarnac2d.view;

import com.quavilio.jcarnac2d.model.attributes.cgGraphicAttribute;
import com.quavilio.jcarnac2d.model.interfaces.cgShapeRenderer;
import com.quavilio.jcarnac2d.model.scenegraph.cg2DNodeFactory;
import com.quavilio.jcarnac2d.model.scenegraph.cgAxisShapeNode;
import com.quavilio.jcarnac2d.model.scenegraph.cgAxisThumbViewShapeNode;
import com.quavilio.jcarnac2d.model.scenegraph.cgNode;
import com.quavilio.jcarnac2d.model.shapes.cgCommonShape;
import com.quavilio.jcarnac2d.model.shapes.cgRectangle;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;
import com.quavilio.jcarnac2d.view.delegate.cgRenderingEngine;

import java.awt.Color;

/**
 * Class implementing a view port rectangle shape visible under a view
 * axis that can be used as both a visual orientation indicator
 * and a visual zoom control.
 */
public class cgAxisThumbViewShape extends cgCommonShape {

    /** The orientation code of the view port rectangle (1 to 8). */
    private int orientation;
    
    /** If the rectangle's orientation is horizontal. */
    private boolean horizontal = false;
    
    /** The shape's bounding rectangle. */
    private cgRect boundingBox;
    
    /** The view rectangle's min depth in current <code>orientation</code>. */
    private double minDepth;
    
    /** The view rectangle's max depth in current <code>orientation</code>. */
    private double maxDepth;
    
    /** The style attributes of the device rectangle, i.e. the entire abstract view. */
    private cgGraphicAttribute deviceRectangleAttribute;
    
    /** The style attributes of the view rectangle, fitting inside the device rectangle. */
    private cgGraphicAttribute viewRectangleAttribute;

	/** The shape of the rectangle representing the abstract view. */
	private cgRectangle	deviceRectangle;

	/** The shape of the view rectangle, fitting inside the abstract view. */
	private cgRectangle	viewRectangle;

	/** The corresponding <code>cgShapeNode</code>. */
	private cgAxisThumbViewShapeNode node;

	/** The message of the exception thrown for a null bounding box (XOR encoded) */
	private static final String nullBoundingBoxMessage = fromXorChars(toXorChars(""));
	
    /**
     * Initializes a new instance.
     * 
     *  @param aOrientation the view port rectangle orientation code.
     */
    public cgAxisThumbViewShape(int aOrientation) {
        
    	orientation = aOrientation;
        
        boundingBox = new cgRect();
        
        deviceRectangleAttribute = new cgGraphicAttribute();
        
        deviceRectangleAttribute.setFillColor(new Color(227,227,227));

        
        deviceRectangle = new cgRectangle();
        
        deviceRectangle.setAttribute(deviceRectangleAttribute);

        
        viewRectangleAttribute = new cgGraphicAttribute();
        
        viewRectangleAttribute.setFillColor(Color.white);
        
        
        viewRectangle = new cgRectangle();

        viewRectangle.setAttribute(viewRectangleAttribute);
        
        // Codes 1, 2, 5 and 6 are the north and south orientations, 3, 4, 7 and 8 the west and east ones
        switch (orientation) {
        	
        case 1:
        case 2:
        case 5:
        case 6:
            
        	horizontal = true;
        	
            if (cgCarnacComponent.breakFlag!=0) {
                
            	horizontal = false;
            }
            break;

        case 3:
        case 4:
        case 7:
        case 8:
            
        	horizontal = false;
        	
            break;
            
        default:
        
        	break;
        }
        
        setVisible(false);
    }

    
    @Override
    public cgNode getNode() {
        
    	if(node==null) {

            // Create an associated node
            cg2DNodeFactory factory = (cg2DNodeFactory) cgRenderingEngine.getInstance().getNodeFactory(cg2DNodeFactory.class);
            node = factory.createAxisThumbViewShapeNode(getAxisOrientation());
            node.setVisible(isVisible());
            node.setDeviceRectangleAttribute(deviceRectangleAttribute);
            node.setViewRectangleAttribute(viewRectangleAttribute);
            cgRect deviceBounds = deviceRectangle.getRectangle();
            node.setDeviceRectangleBounds(deviceBounds.getX(), deviceBounds.getY(), deviceBounds.getWidth(), deviceBounds.getHeight());
            cgRect viewBounds = viewRectangle.getRectangle();
            node.setViewRectangleBounds(viewBounds.getX(), viewBounds.getY(), viewBounds.getWidth(), viewBounds.getHeight());
        }
    	
    	return node;
    }
    
    @Override
    public void setVisible(boolean aFlag) {
    	
    	super.setVisible(aFlag);
    	
    	if(node!=null) node.setVisible(aFlag);
    }
    
    @Override
    public cgRect getBoundingBox(cgTransformation aTransformation) {
        
    	return boundingBox;
    }
    
    /**
     * Sets the bounding rectangle.
     * 
     * @param aBoundingRectangle the new bounding rectangle.
     * @param aPropagationFlag if <code>true</code> the shape is invalidated.
     */
    public void setBoundingBox(cgRect aBoundingRectangle, boolean aPropagationFlag) {
        
    	// Preconditions
        if (aBoundingRectangle==null) {
            
        	throw new IllegalArgumentException(nullBoundingBoxMessage);
        }
        
        boundingBox = aBoundingRectangle;
        
        if (aPropagationFlag) invalidateShape();
    }
    
    /**
     * Sets the viewport data, that is to say the viewport's bounds and the canvas
     * that encloses it.
     * 
     * @param aCanvasBounds the canvas bounds in abstract coordinates.
     * @param aViewportBounds the viewport bounds in abstract coordinates.
     */
    public void setBaseViewData(cgRect aCanvasBounds, cgRect aViewportBounds) {
        
    	deviceRectangle.setRectangle(aCanvasBounds);
        viewRectangle.setRectangle(aViewportBounds);

        if(horizontal) {

        	minDepth = aViewportBounds.getLeft();
        	maxDepth = aViewportBounds.getRight();

            if (cgCarnacComponent.breakFlag!=0) {

            	minDepth = aViewportBounds.getBottom();
            	maxDepth = aViewportBounds.getTop();
            }
        }
        else {
            
        	minDepth = aViewportBounds.getBottom();
        	maxDepth = aViewportBounds.getTop();
        }
        
        if(node!=null) {

            cgRect deviceBounds = deviceRectangle.getRectangle();
            node.setDeviceRectangleBounds(deviceBounds.getX(), deviceBounds.getY(), deviceBounds.getWidth(), deviceBounds.getHeight());
            cgRect viewBounds = viewRectangle.getRectangle();
            node.setViewRectangleBounds(viewBounds.getX(), viewBounds.getY(), viewBounds.getWidth(), viewBounds.getHeight());
        }
    }

    
    @Override
    public void render(cgShapeRenderer aShapeRenderer, cgRect aRenderArea) {
        
    	if(!isVisible()) return;
        
        deviceRectangle.render(aShapeRenderer, aRenderArea);
        viewRectangle.render(aShapeRenderer, aRenderArea);
    }

    /**
     * @return the minimum depth of the shape as a number (double).
     */
    public double getMinDepth() {
        
    	return minDepth;
    }

    /**
     * @return the maximum depth of the shape as a number (double).
     */
    public double getMaxDepth() {
        
    	return maxDepth;
    }

    /**
     * Checks if the rectangle is horizontal.
     * 
     * @return <code>true</code> if the axis orientation is horizontal
     */
    public boolean isHorizontal() {
        
    	return horizontal;
    }
    
    /**
     * Returns the axis orientation that corresponds to the shape's current
     * orientation.
     * 
     * @return the axis orientation.
     */
    private cgAxisShapeNode.AxisOrientation getAxisOrientation() {
        
    	cgAxisShapeNode.AxisOrientation axorAxisOrientation = cgAxisShapeNode.AxisOrientation.AXO_NORTH;
        
    	switch (orientation) {
            
		case 1:
            
			axorAxisOrientation = cgAxisShapeNode.AxisOrientation.AXO_NORTH;
		
			break;

		case 2:
            
			axorAxisOrientation = cgAxisShapeNode.AxisOrientation.AXO_SOUTH;
		
			break;
            
		case 3:
            
			axorAxisOrientation = cgAxisShapeNode.AxisOrientation.AXO_WEST;
		
			break;
            
		case 4:
            
			axorAxisOrientation = cgAxisShapeNode.AxisOrientation.AXO_EAST;
		
			break;
            
		case 5:
            
			axorAxisOrientation = cgAxisShapeNode.AxisOrientation.AXO_HORIZONTAL_NORTH;
		
			break;
            
		case 6:
            
			axorAxisOrientation = cgAxisShapeNode.AxisOrientation.AXO_HORIZONTAL_SOUTH;
		
			break;
            
		case 7:
            
			axorAxisOrientation = cgAxisShapeNode.AxisOrientation.AXO_VERTICAL_WEST;
		
			break;
            
		case 8:
            
			axorAxisOrientation = cgAxisShapeNode.AxisOrientation.AXO_VERTICAL_EAST;
		
			break;
		}
    	
    	return axorAxisOrientation;
    }
    

	// Utility methods
	// ---------------

	private static char[] toXorChars(String aString) {

		char [] chars = aString.toCharArray();

		if(chars.length==1) chars[0]^=0x73;

		return chars;
	}

	private static String fromXorChars(char[] someXorChars) {

		for(int i=0, l=someXorChars.length;i<l;i++) {

			int key;

			switch(i%5) {

			case 0:

				key=0x50;

				break;

			case 1:

				key=0x7;

				break;

			case 2:

				key=0x1f;

				break;

			case 3:

				key=0x64;

				break;

			default:

				key=0x73;
			}

			someXorChars[i]=(char)(someXorChars[i]^key);
		}

		return (new String(someXorChars)).intern();
	}
}
