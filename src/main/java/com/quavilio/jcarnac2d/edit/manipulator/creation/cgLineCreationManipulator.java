/*
 * Creates straight lines by dragging. start opens a downstream transaction and inserts a line
 * whose two ends are both the press point. move drags the second end to the pointer, and end
 * closes the transaction to commit the line, while abort aborts instead.
 */
package com.quavilio.jcarnac2d.edit.manipulator.creation;

import com.quavilio.jcarnac2d.edit.manipulator.cgBaseManipulator;
import com.quavilio.jcarnac2d.edit.manipulator.cgMovableManipulator;
import com.quavilio.jcarnac2d.model.interfaces.cgAttribute;
import com.quavilio.jcarnac2d.model.shapes.cgLine;

import java.awt.geom.Point2D;

public class cgLineCreationManipulator extends cgBaseManipulator implements cgMovableManipulator
{

    private cgLine line = null;
    private cgAttribute attribute;

    public cgLineCreationManipulator(cgAttribute attribute)
    {
        super();
        setAttribute(attribute);
    }

    public void setAttribute(cgAttribute attribute)
    {
        this.attribute = attribute;
        if (line != null)
        {
            line.setAttribute(this.attribute);
        }
    }

    public cgAttribute getAttribute()
    {
        return attribute;
    }

    public boolean start(double x, double y)
    {
        if (isActive())
        {
            getAdapter().openTransaction();
            // A zero-length line, so it is already in the adapter at the press point before any
            // move.
            line = new cgLine(x, y, x, y);
            line.setAttribute(attribute);
            getAdapter().insert(line);
            return true;
        }
        else
        {
            return false;
        }
    }

    public void move(double x, double y)
    {
        if (isActive() && line != null)
        {
            // Only the second end moves, which keeps the first end fixed at the press point.
            line.setP2(new Point2D.Double(x, y));
        }
    }

    /**
     * The reference is cleared before closing, so later moves are ignored and isStarted reports
     * false.
     */
    public void end()
    {
        line = null;
        if(isActive()){
            getAdapter().closeTransaction();
        }
    }

    public void abort()
    {
        line = null;
        if (isActive())
        {
            getAdapter().abort();
        }
    }

    public boolean isStarted()
    {
        return line != null && isActive();
    }
    
    public cgLine getLine()
    {
        return line;
    }
}
