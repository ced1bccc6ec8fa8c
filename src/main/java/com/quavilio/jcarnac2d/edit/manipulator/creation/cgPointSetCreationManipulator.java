/*
 * Builds a polyline or polygon point by point from pointer events, inside one adapter transaction.
 * The first start opens a transaction and inserts a new shape with two points, both at the press
 * position. Each later start appends a point, and move drags the last point, so the last point
 * always follows the pointer. end drops that trailing point, forgets the shape and closes the
 * transaction, while abort forgets it and aborts the adapter. When the static
 * cgAbstractBoxCreationManipulator.clearAfterEnd is set, every start begins a new shape and a new
 * transaction.
 */
package com.quavilio.jcarnac2d.edit.manipulator.creation;

import com.quavilio.jcarnac2d.edit.manipulator.cgBaseManipulator;
import com.quavilio.jcarnac2d.edit.manipulator.cgMovableManipulator;
import com.quavilio.jcarnac2d.model.interfaces.cgAttribute;
import com.quavilio.jcarnac2d.model.interfaces.cgPointGroupShape;
import com.quavilio.jcarnac2d.model.shapes.cgAbstractShape;
import com.quavilio.jcarnac2d.model.shapes.cgPolygon;
import com.quavilio.jcarnac2d.model.shapes.cgPolyline;

public class cgPointSetCreationManipulator extends cgBaseManipulator implements cgMovableManipulator
{
    /**
     * The shape under construction, already handed to the adapter; null until the first accepted
     * start and again after end or abort.
     */
    private cgPointGroupShape pointSet = null;
    private cgAttribute attribute;

    /**
     * Only PS_POLYLINE is tested in createPointGroupShape; any other style value, including 1 or
     * 7, yields a polygon.
     */
    public static final int PS_POLYLINE = 0;
    public static final int PS_POLYGON = 1;

    private int style = PS_POLYLINE;

    /**
     *
     * @param attribute attribute
     */
    public cgPointSetCreationManipulator(cgAttribute attribute)
    {
        setAttribute(attribute);
    }
    /**
     * Set attribute of generated point set
     */
    public void setAttribute(cgAttribute attribute)
    {
        this.attribute = attribute;
        // A change made while drawing is applied at once to the shape already inserted.
        if(pointSet != null) pointSet.setAttribute(this.attribute);
    }

    /**
     * Get attribute used for generated point set
     */
    public cgAttribute getAttribute()
    {
        return this.attribute;
    }
    
    @Override
    public boolean start(double x, double y)
    {
        // An inactive manipulator refuses the press and reports false.
        if(!isActive()) return false;
        
        if(pointSet != null)
        {
            // Appends at index getSize(), after the last point: a 2-point shape becomes 3 points,
            // and the new last point is the one move then drags.
            pointSet.insert(pointSet.getSize(), x, y);
            
            if(!cgAbstractBoxCreationManipulator.clearAfterEnd)
            {
                return true;
            }
        }
        
        // The transaction opened here is closed by end or aborted by abort, so each new shape is
        // one undoable unit.
        getAdapter().openTransaction();
        pointSet = createPointGroupShape(x,y);
        pointSet.setAttribute(this.attribute);
        getAdapter().insert(pointSet);
        return true;
    }

    @Override
    public void move(double x, double y) 
    {
        if(isActive() && pointSet != null)
        {
            // Only the last point follows the pointer; the earlier points stay where they were
            // clicked.
            pointSet.setPoint(pointSet.getSize()-1, x, y);
        }
    }

    @Override
    public void end() 
    {
        if(pointSet != null)
        {
            // Removes one point at the last index. Trace: press A gives [A,A], move to B gives
            // [A,B], press B gives [A,B,B], move to C gives [A,B,C], and end leaves [A,B].
            pointSet.remove(pointSet.getSize()-1,1);
        }
        pointSet = null;
        // pointSet is cleared even when inactive, but the transaction is closed only while active.
        if(isActive())
        {
            getAdapter().closeTransaction();
        }
    }

    @Override
    public void abort() 
    {
        pointSet = null;
        if(isActive())
        {
            getAdapter().abort();
        }
    }

    /**
     * Check, if creation of shape started
     */
    public boolean isStarted()
    {
        // False once end or abort has cleared the shape, and false while inactive.
        return pointSet != null && isActive();
    }

    protected cgPointGroupShape createPointGroupShape(double x, double y)
    {
        boolean auxFlag = cgAbstractBoxCreationManipulator.clearAfterEnd;
        // Both arrays repeat the press point, so the shape starts as two coincident points and the
        // second one becomes the rubber-band point.
        double xa[] = {x,x};
        double ya[] = {y,y};
        
        if(style == PS_POLYLINE)
        {
            return new cgPolyline(2, xa, ya);
        }
        
        cgPolygon result = new cgPolygon(2, xa, ya);
        
        if(cgAbstractShape.toggleMode != 0)
        {
            cgAbstractBoxCreationManipulator.clearAfterEnd = !auxFlag;
        }
        
        return result;
    }

    public cgPointGroupShape getPointSet()
    {
        return pointSet;
    }

    public void setStyle(int style)
    {
        this.style = style;
    }

    public int getStyle()
    {
        return style;
    }
}
