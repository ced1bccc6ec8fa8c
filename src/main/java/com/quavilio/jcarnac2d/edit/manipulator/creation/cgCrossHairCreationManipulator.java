/*
 * Shows a crosshair through the pointer. start inserts a vertical and a horizontal non-selectable
 * line that span the view's visible area. move re-centres both lines on the pointer, and end
 * closes the transaction. The visible area is recomputed on every start and move, so the lines
 * follow scrolling or zooming between moves.
 */
package com.quavilio.jcarnac2d.edit.manipulator.creation;

import com.quavilio.jcarnac2d.edit.manipulator.cgBaseManipulator;
import com.quavilio.jcarnac2d.edit.manipulator.cgMovableManipulator;
import com.quavilio.jcarnac2d.model.interfaces.cgAttribute;
import com.quavilio.jcarnac2d.model.shapes.cgLine;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.view.cgView;

import java.awt.Dimension;
import java.awt.Point;

public class cgCrossHairCreationManipulator extends cgBaseManipulator implements cgMovableManipulator
{
    private cgLine verticalLine = null;
    private cgLine horizontalLine = null;
    private cgAttribute attribute;
    private cgView view;


    public cgCrossHairCreationManipulator(cgAttribute attribute,cgView view)
    {
        super();
        setAttribute(attribute);
        this.view = view;
    }

    public void setAttribute(cgAttribute attribute)
    {
        this.attribute = attribute;
        if (verticalLine != null)
        {
            verticalLine.setAttribute(this.attribute);
        }
        if (horizontalLine != null){
            horizontalLine.setAttribute(this.attribute);
        }
    }

    public cgAttribute getAttribute()
    {
        return attribute;
    }

    /**
     * Takes the view's scroll position and visible size in screen units and maps them back to
     * model coordinates with the inverse view transformation. For example, under a pure scale of
     * 2, a window at (100,50) sized 400 by 300 becomes a model rectangle at (50,25) sized 200 by
     * 150.
     */
    private cgRect getViewRect(){
        Dimension dim = view.getVisibleAmount();
        Point viewPos = view.getViewPosition();
        cgRect rect = new cgRect();
        rect.setFrame(viewPos, dim);
        return view.getTransformation().inverseTransform(rect);
    }

    public boolean start(double x, double y)
    {
        if (isActive())
        {
            getAdapter().openTransaction();

            cgRect viewRect = getViewRect();
            // Vertical line at the pointer's x, running from the bottom edge to the top edge of
            // the visible model area.
            verticalLine = new cgLine(x, viewRect.getBottom(), x, viewRect.getTop());
            verticalLine.setAttribute(attribute);
            // Both lines are flagged non-selectable, so selection code that checks this flag does
            // not pick the crosshair itself.
            verticalLine.setSelectable(false);
            getAdapter().insert(verticalLine);

            // Horizontal line at the pointer's y, running from the left edge to the right edge of
            // the visible model area.
            horizontalLine = new cgLine(viewRect.getLeft(), y, viewRect.getRight(), y);
            horizontalLine.setAttribute(attribute);
            horizontalLine.setSelectable(false);
            getAdapter().insert(horizontalLine);
            return true;
        }
        else
        {
            return false;
        }
    }

    public void move(double x, double y)
    {
        // Only verticalLine is checked, because start sets both lines together and end and abort
        // clear both together.
        if (isActive() && verticalLine != null)
        {
            cgRect viewRect = getViewRect();
            verticalLine.setLine(x,viewRect.getBottom(),x,viewRect.getTop());
            horizontalLine.setLine(viewRect.getLeft(), y, viewRect.getRight(), y);
        }
    }

    /**
     * Both references are cleared before closing, so isStarted turns false and later moves are
     * ignored.
     */
    public void end()
    {
        verticalLine = null;
        horizontalLine = null;
        if(isActive()){
            getAdapter().closeTransaction();
        }
    }

    public void abort()
    {
        verticalLine = null;
        horizontalLine = null;
        if (isActive())
        {
            getAdapter().abort();
        }
    }

    public boolean isStarted()
    {
        return verticalLine != null && isActive();
    }
}
