package com.quavilio.jcarnac2d.edit.manipulator.adapters;

import com.quavilio.jcarnac2d.edit.manipulator.cgShapeAdapter;
import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;
import com.quavilio.jcarnac2d.view.cgCarnacComponent;
import com.quavilio.jcarnac2d.view.cgScaleableComponent;
import com.quavilio.jcarnac2d.view.cgView;

/**
 * A shape adapter that is responsible for zooming in or out on the pending
 * drawing. The zoom transaction passes all shapes through in order to obtain
 * the complete bounding box, without rendering any of the shapes.
 */
public class cgMagnifier
    implements cgShapeAdapter
{
    private cgView view = null;
    /**
     * The first constructor uses the view as the component.
     */
    private cgScaleableComponent component;

    /** The bounding rectangle of all the pending shapes */
    private cgRect pendingBounds = null;

    public cgMagnifier( cgView view )
    {
        this.view = view;
        this.component = view;
    }

    public cgMagnifier( cgView view, cgScaleableComponent component )
    {
        this.view = view;
        this.component = component;
    }

    public boolean insert( cgShape shape )
    {
        boolean singlePass = cgBaseTransactableAdapter.singlePass;
    	
    	// Boxes are measured under the view's current transformation. Null and zero-sized boxes
    	// are ignored and report false.
    	cgRect bounds = shape.getBoundingBox( view.getTransformation() );
        if ( bounds == null || (bounds.width == 0 && bounds.height == 0) )
            return false;
        
        // The first box starts the union. With singlePass set, it is also unioned with itself.
        if ( pendingBounds == null )
        {
            pendingBounds = bounds;
            if (!singlePass)
            	return true;
        }
        if ( bounds != null )
            pendingBounds = pendingBounds.union( bounds );
        return true;
    }
    
    public boolean closeTransaction()
    {
        // Nothing usable was inserted, so the view is not rescaled.
        if ( pendingBounds == null )
            return false;

        if ( pendingBounds.isEmpty() )
            return false;

        cgTransformation viewTx = view.getTransformation();

        // Need to transform the pending bounds all the way to device units and
        // compute the current zoom amount.
        double zoom = Math.max( pendingBounds.width * viewTx.getScaleX() / view.getVisibleAmount().width,
                                pendingBounds.height * Math.abs( viewTx.getScaleY() ) / view.getVisibleAmount().height );

        // zoom is the larger ratio of the pending size in device units to the visible amount, so
        // both axes fit. For example, 50x30 at scale 2 against 400x300 gives max(0.25, 0.2) =
        // 0.25, a factor of 4.
        component.scaleTo( pendingBounds.getCenterX(), 
				           pendingBounds.getCenterY(), 
				           1/zoom, 
				           1/zoom );
        // Cleared so a later close with no inserts does nothing.
        pendingBounds = null;
        
        // A cgCarnacComponent is repainted through that type. With singlePass set, view.repaint
        // also runs.
        if ( view instanceof cgCarnacComponent )
        {
        	((cgCarnacComponent)view).repaint();
        	if ( !cgBaseTransactableAdapter.singlePass )
        		return true;
        }
        view.repaint();
        
        return true;
    }
    
    public void abort()
    {
        pendingBounds = null;
    }

    public boolean openTransaction()
    {
        // Starts each transaction with no pending area.
        pendingBounds = null;
        return true;
    }
}
