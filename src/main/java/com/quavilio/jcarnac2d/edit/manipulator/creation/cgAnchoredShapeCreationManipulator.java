/*
 * Base class for creating anchored shapes with one click. start opens a downstream transaction and
 * lets the subclass build a shape at the press point. It then inserts the shape, visible and with
 * the current attribute, and closes the transaction at once. For this reason move and end do
 * nothing.
 */
package com.quavilio.jcarnac2d.edit.manipulator.creation;

import com.quavilio.jcarnac2d.edit.manipulator.cgBaseManipulator;
import com.quavilio.jcarnac2d.edit.manipulator.cgMovableManipulator;
import com.quavilio.jcarnac2d.model.interfaces.cgAttribute;
import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.model.shapes.cgAnchoredShape;

import java.awt.geom.Point2D;

public abstract class cgAnchoredShapeCreationManipulator extends cgBaseManipulator implements cgMovableManipulator
{

    private cgAnchoredShape anchoredShape = null;
    private Point2D startPoint = new Point2D.Double();
    private cgAttribute attribute;

    public cgAnchoredShapeCreationManipulator(cgAttribute attribute)
    {
        super();
        setAttribute(attribute);
    }

    public void setAttribute(cgAttribute attribute)
    {
        this.attribute = attribute;
        if (anchoredShape != null)
        {
            anchoredShape.setAttribute(this.attribute);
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
            // The transaction is opened before the subclass is asked, so a refusal below can be
            // undone with abort.
            getAdapter().openTransaction();
            startPoint.setLocation(x, y);
            anchoredShape = createAnchoredShape(startPoint);
            // A subclass may return null to refuse the point; the transaction is then aborted,
            // false is returned, and anchoredShape stays null.
            if (anchoredShape == null)
            {
                getAdapter().abort();
                return false;
            }

            anchoredShape.setVisible(true);
            anchoredShape.setAttribute(attribute);
            getAdapter().insert(anchoredShape);
            getAdapter().closeTransaction();
            return true;
        }
        return false;
    }

    protected abstract cgAnchoredShape createAnchoredShape(Point2D startPoint);

    public void move(double x, double y)
    {
    }

    public void end()
    {
    }

    /**
     * Only the reference is dropped; the shape was already committed when start closed the
     * transaction, so the adapter is not told.
     */
    public void abort()
    {
        anchoredShape = null;
    }

    /**
     * Stays true after a successful start until abort, because end does not clear the shape.
     */
    public boolean isStarted()
    {
        return anchoredShape != null && isActive();
    }

    public cgAnchoredShape getAnchoredShape()
    {
        return anchoredShape;
    }

    public cgShape getCurrentShape()
    {
        return anchoredShape;
    }
}
