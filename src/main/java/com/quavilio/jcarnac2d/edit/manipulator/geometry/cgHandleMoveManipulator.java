/*
 * Drags a visual handle chosen through the transformation adapter, and passes events on to an
 * optional next manipulator when no draggable handle is selected. start takes the adapter's
 * selected handle and accepts it only if its handle-bar value has bit 0x40 set, opening an adapter
 * transaction and recording the anchor point. move shifts the handle by the pointer delta, end
 * closes the transaction and abort aborts it. Unless cgTranslateManipulator.suppressed is set, a
 * handled event stops here; with it set, the event also reaches the next manipulator.
 */
package com.quavilio.jcarnac2d.edit.manipulator.geometry;

import com.quavilio.jcarnac2d.edit.manipulator.cgMovableManipulator;
import com.quavilio.jcarnac2d.edit.manipulator.handles.cgVisualHandle;

import java.awt.geom.Point2D;
import java.util.logging.Logger;

/**
 * Default mouse operation on visual handles
 */
public class cgHandleMoveManipulator implements cgMovableManipulator
{
    private cgTransformationAdapter transformationAdapter;
    /**
     * Chosen by start and left unchanged by end and abort; whether it is null decides how move,
     * end and abort are routed.
     */
    private cgVisualHandle selectedHandle;
    /**
     * After each move this holds the handle's new position, so each delta is measured from where
     * the handle actually ended up.
     */
    private Point2D anchorPoint;
    private cgMovableManipulator nextManipulator;
    private Logger logger;

    /**
     * Set next manipulator, which will handle events from mouse,
     * if no visual handle selected
     * @param manipulator next manipulator
     */
    public void setNextManipulator(cgMovableManipulator manipulator)
    {
        nextManipulator = manipulator;
    }

    /**
     * Create manipulator for modifying
     * visual handles by mouse.
     * @param adapter transformation adapter
     */
    public cgHandleMoveManipulator(cgTransformationAdapter adapter)
    {
        selectedHandle = null;
        anchorPoint = null;
        nextManipulator = null;
        logger = null;
        transformationAdapter = adapter;
        
    }
    private Logger getLogger()
    {
        if(logger == null)
        {
            logger = Logger.getLogger(cgHandleMoveManipulator.class.getName());
        }
        return logger;
    }

    /**
     * {@inheritDoc}
     *
     */
    public void move(double newX, double newY)
    {
        if(selectedHandle != null)
        {
            // Handles are hidden around setPoint and shown again; with the layer's adapter, this
            // invalidates the old and new areas.
            transformationAdapter.setVisibleHandles(false);
            
            // Example: a press at (10,10) on a handle at (10,10), then a move to (13,14), gives a
            // delta of (3,4); the handle becomes (13,14), and so does the anchor.
            double deltaX = newX - anchorPoint.getX();
            double deltaY = newY - anchorPoint.getY();

            Point2D handlePos = selectedHandle.getPoint();
            Point2D newPoint = new Point2D.Double(
                    handlePos.getX()+deltaX, handlePos.getY()+deltaY);

            selectedHandle.setPoint(newPoint);

            transformationAdapter.setVisibleHandles(true);
            
            anchorPoint.setLocation(selectedHandle.getPoint());
            if(!cgTranslateManipulator.suppressed)
            {
                return;
            }
        }
        if(nextManipulator != null)
        {
            nextManipulator.move(newX, newY);
        }
        
    }

    /**
     * {@inheritDoc}
     *
     */
    public boolean start(double newX, double newY)
    {
        selectedHandle = transformationAdapter.getSelectedVisualHandle();
        // Only a handle whose handle-bar value has bit 0x40 set is dragged; any other handle, or
        // none, passes the press on.
        if(selectedHandle != null &&
           (selectedHandle.getHandleBarEnum() & 0x40) != 0)
        {
            transformationAdapter.openTransaction();
            anchorPoint = new Point2D.Double(newX, newY);
            return true;
        }
        // Cleared so that move, end and abort go to the next manipulator for this gesture.
        selectedHandle = null;
        if(nextManipulator != null)
        {
            return nextManipulator.start(newX, newY);
        }
        // False means the press was not accepted, since there is no manipulator to pass it to.
        return false;
    }

    /**
     * {@inheritDoc}
     *
     */
    public void end()
    {
        if(selectedHandle != null)
        {
            // With the layer's adapter, closing the transaction applies the producer's
            // transformations.
            transformationAdapter.closeTransaction();
            
            if(!cgTranslateManipulator.suppressed)
            {
                return;
            }
        }
        if(nextManipulator != null)
        {
            nextManipulator.end();
        }
    }

    /**
     * {@inheritDoc}
     *
     */
    public void abort()
    {
        if(selectedHandle != null)
        {
            transformationAdapter.abort();
            if(!cgTranslateManipulator.suppressed)
            {
                return;
            }
        }
        if(nextManipulator != null)
        {
            nextManipulator.abort();
        }
    }

    /**
     * Lets subclasses reach the adapter passed to the constructor.
     */
    protected cgTransformationAdapter getAdapter()
    {
        return transformationAdapter;
    }
}
