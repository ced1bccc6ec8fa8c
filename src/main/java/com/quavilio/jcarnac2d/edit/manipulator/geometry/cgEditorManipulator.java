/*
 * Routes one press-drag-release gesture among up to three manipulators. Each press first runs the
 * first manipulator as a complete start-and-end click. If a container adapter is set and holds no
 * shapes afterwards, the gesture goes to the alternate manipulator; otherwise start, move, end and
 * abort go to the second manipulator. The alternateActive flag decides who receives the following
 * events, and end forces it back to false whenever an adapter is set. Unless
 * cgTranslateManipulator.suppressed is set, an event handled by the alternate manipulator goes no
 * further.
 */
package com.quavilio.jcarnac2d.edit.manipulator.geometry;

import com.quavilio.jcarnac2d.edit.manipulator.cgMovableManipulator;
import com.quavilio.jcarnac2d.edit.manipulator.cgShapeContainerAdapter;

import java.util.logging.Logger;

/**
 * Manipulator for editor
 */
public class cgEditorManipulator implements cgMovableManipulator
{
    /**
     * Receives only start followed at once by end, from inside start; it never sees move or abort.
     */
    private cgMovableManipulator firstManipulator;
    private cgMovableManipulator secondManipulator;
    
    /**
     * Stays null with the two-argument constructor, which disables every alternate path.
     */
    private cgMovableManipulator alternateManipulator = null;
    boolean alternateActive = false;
    private cgShapeContainerAdapter shapeAdapter;
    private Logger logger = null;
    /**
     * Create editor manipulator
     * @param editManipulator default manipulator
     * @param handleManipulator manipulator used, if visual handle manipulator
     */
    public cgEditorManipulator(cgMovableManipulator editManipulator,
                               cgMovableManipulator handleManipulator,
                               cgMovableManipulator alternate)
    {
        firstManipulator = editManipulator;
        secondManipulator = handleManipulator;
        alternateManipulator = alternate;
    }
    
    private Logger getLogger()
    {
        if(logger == null)
        {
            logger = Logger.getLogger(cgEditorManipulator.class.getName());
        }
        return logger;
    }

    /**
     * Without an adapter, the empty-container test in start never passes, so the alternate
     * manipulator is never chosen there.
     */
    public void setContainerAdapter(cgShapeContainerAdapter adapter)
    {
        shapeAdapter = adapter;
    }

    /**
     * Create editor manipulator
     * @param editManipulator default manipulator
     * @param handleManipulator manipulator used, if visual handle manipulator
     */
    public cgEditorManipulator(cgMovableManipulator editManipulator,
        cgMovableManipulator handleManipulator)
    {
        firstManipulator = editManipulator;
        secondManipulator = handleManipulator;
    }

    /**
     * {@inheritDoc}
     *
     */
    public boolean start(double newX, double newY)
    {
        if(alternateActive && alternateManipulator != null)
        {
            alternateManipulator.start(newX,newY);
            if(!cgTranslateManipulator.suppressed)
            {
                return true;
            }
        }
        // With no second manipulator, an empty transaction is opened and closed on the adapter
        // before the click.
        if((secondManipulator == null) && (shapeAdapter != null))
        {
            shapeAdapter.openTransaction();
            shapeAdapter.closeTransaction();
        }
        // The first manipulator completes its whole click now, so the container's contents are up
        // to date before the routing check below.
        firstManipulator.start(newX, newY);
        firstManipulator.end();
        
        // Example: a press on an empty spot leaves the container empty, so the alternate
        // manipulator takes this gesture and the second manipulator is skipped.
        if(shapeAdapter != null && alternateManipulator != null && !shapeAdapter.getShapes().hasNext())
        {
            alternateActive = !alternateActive;
            alternateManipulator.start(newX,newY);
            return true;
        }
        if(secondManipulator != null)
        {
            secondManipulator.start(newX, newY);
        }
        return true;
    }

    /**
     * {@inheritDoc}
     *
     */
    public void move(double newX, double newY)
    {
        if(alternateActive && alternateManipulator != null)
        {
            alternateManipulator.move(newX,newY);
            if(!cgTranslateManipulator.suppressed)
            {
                return;
            }
        }
        if(secondManipulator != null)
        {
            secondManipulator.move( newX, newY);
        }
    }

    public void end() 
    {
        // Breaking out of the labelled block skips the second manipulator's end, but still reaches
        // the flag reset below.
        delegate:
        {
            if(alternateActive && alternateManipulator != null)
            {
                alternateManipulator.end();
                if(!cgTranslateManipulator.suppressed)
                {
                    break delegate;
                }
            }
            if(secondManipulator != null)
            {
                secondManipulator.end();
            }
        }
        
         // With an adapter set, the flag always ends up false after a gesture; without one, it
         // toggles on each end.
         alternateActive = !alternateActive;
         if(shapeAdapter != null) alternateActive = false;
    }

    /**
     * {@inheritDoc}
     *
     */
    public void abort()
    {
        // Unlike end, abort leaves alternateActive unchanged.
        if(alternateActive && alternateManipulator != null)
        {
            alternateManipulator.abort();
            if(!cgTranslateManipulator.suppressed)
            {
                return;
            }
        }
        if(secondManipulator != null)
        {
            secondManipulator.abort();
        }
    }
}
