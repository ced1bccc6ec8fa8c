/*
 * Creates arrows by dragging. start inserts a zero-length arrow at the press point into a newly
 * opened downstream transaction. move keeps the arrow base line's first point and moves its end to
 * the pointer. end closes the transaction to commit the arrow, while abort aborts it instead.
 */
package com.quavilio.jcarnac2d.edit.manipulator.creation;

import com.quavilio.jcarnac2d.edit.manipulator.cgBaseManipulator;
import com.quavilio.jcarnac2d.edit.manipulator.cgMovableManipulator;
import com.quavilio.jcarnac2d.model.interfaces.cgAttribute;
import com.quavilio.jcarnac2d.model.shapes.cgArrow;

public class cgArrowCreationManipulator extends cgBaseManipulator implements cgMovableManipulator
{

    private cgArrow arrow = null;
    private cgAttribute attribute;

    public cgArrowCreationManipulator(cgAttribute attribute)
    {
        super();
        setAttribute(attribute);
    }

    public void setAttribute(cgAttribute attribute)
    {
        this.attribute = attribute;
        if (arrow != null)
        {
            arrow.setAttribute(this.attribute);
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
            // Both ends start at the press point, so the arrow has zero length until the first
            // move.
            arrow = new cgArrow(x, y, x, y);
            arrow.setAttribute(attribute);
            getAdapter().insert(arrow);
            return true;
        }
        else
        {
            return false;
        }
    }

    public void move(double x, double y)
    {
        if (isActive() && arrow != null)
        {
            // The fixed first point is read back from the arrow itself, so the press point does
            // not need its own field.
            arrow.setArrowBaseLine(arrow.getArrowBaseLine().getX1(), arrow.getArrowBaseLine().getY1(), x, y);
        }
    }

    /**
     * The reference is cleared first, so isStarted reports false and later moves are ignored even
     * if the close fails.
     */
    public void end()
    {
        arrow = null;
        if(isActive()){
            getAdapter().closeTransaction();
        }
    }

    public void abort()
    {
        arrow = null;
        if (isActive())
        {
            getAdapter().abort();
        }
    }

    public boolean isStarted()
    {
        return arrow != null && isActive();
    }
    
    public cgArrow getArrow()
    {
        return arrow;
    }
}
