/*
 * Base class for creating rectangle-bounded shapes by dragging. start opens a transaction on the
 * downstream adapter and inserts a shape that the subclass builds at the press point. move
 * reshapes that shape to span from the press point to the pointer, and end closes the transaction.
 * Subclasses only supply createRectangularShape, and a changed attribute is applied to the shape
 * in progress at once.
 */
package com.quavilio.jcarnac2d.edit.manipulator.creation;

import com.quavilio.jcarnac2d.edit.manipulator.cgBaseManipulator;
import com.quavilio.jcarnac2d.edit.manipulator.cgMovableManipulator;
import com.quavilio.jcarnac2d.model.interfaces.cgAttribute;
import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.model.shapes.cgRectangularShape;
import com.quavilio.jcarnac2d.util.cgRect;

import java.awt.geom.Point2D;

public abstract class cgAbstractBoxCreationManipulator extends cgBaseManipulator implements cgMovableManipulator
{

    private cgRectangularShape rectangularShape = null;
    private Point2D startPoint = new Point2D.Double();
    private cgAttribute attribute;
    /**
     * Shared by every instance: when true, end aborts the adapter before closing it, so whatever
     * the adapter buffered is cleared rather than passed on.
     */
    public static boolean clearAfterEnd;

    public cgAbstractBoxCreationManipulator(cgAttribute attribute)
    {
        super();
        setAttribute(attribute);
    }

    public void setAttribute(cgAttribute attribute)
    {
        this.attribute = attribute;
        if (rectangularShape != null)
        {
            rectangularShape.setAttribute(this.attribute);
        }
    }

    public cgAttribute getAttribute()
    {
        return attribute;
    }

    /**
     * Nothing is opened or inserted while inactive; the returned flag tells the caller whether a
     * drag actually began.
     */
    public boolean start(double x, double y)
    {
        if (isActive())
        {
            getAdapter().openTransaction();
            startPoint.setLocation(x, y);
            rectangularShape = createRectangularShape(startPoint);
            rectangularShape.setAttribute(attribute);
            getAdapter().insert(rectangularShape);
            return true;
        }
        else
        {
            return false;
        }
    }

    protected abstract cgRectangularShape createRectangularShape(Point2D startPoint);

    public void move(double x, double y)
    {
        if (isActive() && rectangularShape != null)
        {
            // The rectangle is rebuilt on every move from the stored press point and the current
            // pointer coordinates.
            rectangularShape.setRectangle(new cgRect(startPoint.getX(), startPoint.getY(), x, y));
        }
    }

    /**
     * With no shape in progress (no start, or after abort), the adapter is aborted before closing,
     * so no partial shape is committed. The close runs whenever the manipulator is active.
     */
    public void end()
    {
        if (rectangularShape != null)
        {
            rectangularShape = null;
            if (clearAfterEnd)
            {
                if (isActive())
                {
                    getAdapter().abort();
                }
            }
        }
        else
        {
            if (isActive())
            {
                getAdapter().abort();
            }
        }
        if (isActive())
        {
            getAdapter().closeTransaction();
        }
    }

    public void abort()
    {
        rectangularShape = null;
        if (isActive())
        {
            getAdapter().abort();
        }
    }

    /**
     * Turns false once end or abort clears the shape, or when the manipulator becomes inactive.
     */
    public boolean isStarted()
    {
        return rectangularShape != null && isActive();
    }

    public cgRectangularShape getRectangular()
    {
        return rectangularShape;
    }

    public cgShape getCurrentShape()
    {
        return rectangularShape;
    }
}
