/*
 * Turns a single click into a complete drag on another movable manipulator, so any drag-based
 * creator can place a shape with one click. start derives a box of fixed size centred on the click
 * and replays start, move and end on the delegate. Later move and end events are discarded, and
 * abort is forwarded.
 */
package com.quavilio.jcarnac2d.edit.manipulator.creation;

import com.quavilio.jcarnac2d.edit.manipulator.cgMovableManipulator;
import com.quavilio.jcarnac2d.model.shapes.cgAbstractShape;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.view.cgModelTransformation;

import java.awt.geom.Point2D;

public class cgOneClickCreationManipulator implements cgMovableManipulator
{

    private double boxWidth;
    private double boxHeight;
    private cgMovableManipulator delegate;
    private cgModelTransformation modelTransformation;

    public cgOneClickCreationManipulator(double boxWidth, double boxHeight, cgMovableManipulator delegate, cgModelTransformation modelTransformation)
    {
        this.boxWidth = boxWidth;
        this.boxHeight = boxHeight;
        this.delegate = delegate;
        this.modelTransformation = modelTransformation;
    }

    public boolean start(double x, double y)
    {
        boolean clearAfterEnd = cgAbstractBoxCreationManipulator.clearAfterEnd;
        // The configured size is inverse-transformed through the model transformation. For
        // example, under a pure scale of 2, a 20 by 10 box becomes 10 by 5 in the model. The start
        // point is then the click minus (5, 2.5), and the end point is the click plus the same
        // amount.
        cgRect bbox = new cgRect(0, 0, boxWidth, boxHeight);
        if (modelTransformation != null)
        {
            bbox = modelTransformation.getTransformation().inverseTransform(bbox);
        }
        double boxW = bbox.width;
        double boxH = bbox.height;
        Point2D startPoint = new Point2D.Double(x - boxW / 2d, y - boxH / 2d);
        Point2D endPoint = new Point2D.Double(x + boxW / 2, y + boxH / 2d);
        // move and end are replayed only if the delegate accepted start, for example because it is
        // active; otherwise the click returns false.
        if (delegate.start(startPoint.getX(), startPoint.getY()))
        {
            delegate.move(endPoint.getX(), endPoint.getY());
            delegate.end();
            return true;
        }
        else
        {
            if (clearAfterEnd)
            {
                cgAbstractShape.shapeCount++;
            }
            return false;
        }
    }

    public void move(double x, double y)
    {
        // just discard this event
    }

    public void end()
    {
        // just discard this event
    }

    /**
     * Forwarded so a delegate still holding a shape in progress can drop it and abort its own
     * adapter.
     */
    public void abort()
    {
        delegate.abort();
    }
}
