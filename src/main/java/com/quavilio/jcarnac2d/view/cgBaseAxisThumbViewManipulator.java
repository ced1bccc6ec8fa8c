package com.quavilio.jcarnac2d.view;

import com.quavilio.jcarnac2d.edit.manipulator.cgDefaultMouseManipulator;
import com.quavilio.jcarnac2d.util.cgTransformation;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;

/**
 * Mouse manipulator that updates the cursor while the mouse moves over
 * the view port rectangle of an axis thumb view.
 */
public class cgBaseAxisThumbViewManipulator extends cgDefaultMouseManipulator {

    /** The range in pixels for inside/outside decisions. */
    private static final double HANDLE_TOLERANCE = 4.0;

    /** The corresponding axis thumb view. */
    private final cgAxisThumbView axisThumbView;
    
    /** The last visible shape the cursor was updated for. */
    private cgAxisThumbViewShape hoveredShape;

    /**
     * Creates a new handler for a given axis thumb view.
     *
     * @param axisThumbView the instance of <code>AxisThumbView</code> to manipulate.
     */
    public cgBaseAxisThumbViewManipulator(cgAxisThumbView axisThumbView) {
        
    	super(axisThumbView);

    	this.axisThumbView = axisThumbView;
    }

    /**
     * Processes mouse motion events and updates the cursor. Overrides the
     * corresponding method in parent class <code>cgDefaultMouseManipulator</code>.
     *
     * @param e the mouseMove event.
     */
    @Override
    public void mouseMoved(MouseEvent e) {

    	if (axisThumbView == null) return;

    	cgAxisThumbViewShape axisThumbViewShape = axisThumbView.getAxisThumbViewShape();

    	cgCarnacComponent comp = (cgCarnacComponent) axisThumbView;

    	if ((axisThumbViewShape == null) || !axisThumbViewShape.isVisible()) {

    		if (hoveredShape != null) comp.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

    		return;
    	}

    	cgTransformation currentTransformation = axisThumbView.getTransformation();

    	hoveredShape = axisThumbViewShape;

    	double markMin = 0.0;
    	double markMax = 0.0;
    	double markPos = 0.0;

 		Point position = comp.getViewPosition();
 		double scale = 0.0;
		double trans = 0.0;
		int    mouseLocation = 0;
		Cursor movingAxis = null;

    	if (!axisThumbViewShape.isHorizontal()) {

    		markPos = position.getY();
    		scale = currentTransformation.getScaleY();
    		trans = currentTransformation.getTranslateY();

    		mouseLocation = e.getY();
    		movingAxis = Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR);

    		if (cgCarnacComponent.breakFlag!=0) {

    			markPos = position.getX();
    			scale = currentTransformation.getScaleX();
    			trans = currentTransformation.getTranslateX();

    			mouseLocation = e.getX();
    			movingAxis = Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR);
    		}
    	}
    	else {

    		markPos = position.getX();
    		scale = currentTransformation.getScaleX();
    		trans = currentTransformation.getTranslateX();

    		mouseLocation = e.getX();
    		movingAxis = Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR);
    	}

    	markMin = trans + axisThumbViewShape.getMinDepth() * scale - markPos;
    	markMax = trans + axisThumbViewShape.getMaxDepth() * scale - markPos;

    	if (markMin + HANDLE_TOLERANCE < mouseLocation && mouseLocation < markMax - HANDLE_TOLERANCE) {

    		comp.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

    		if (cgCarnacComponent.breakFlag==0) return;
    	}

    	if (Math.abs(mouseLocation - markMin) < HANDLE_TOLERANCE || Math.abs(mouseLocation - markMax) < HANDLE_TOLERANCE) {

    		comp.setCursor(movingAxis);

    		if (cgCarnacComponent.breakFlag!=0) comp.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    	}
    	else comp.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

    	if (cgCarnacComponent.breakFlag==0) return;

    	if (hoveredShape != null) comp.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
}
