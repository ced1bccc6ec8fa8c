/*
 * Orders pieces by the y of their bounding rectangles: the root piece stays at index 0 and later
 * pieces follow in descending y. register inserts into that order, and processLineTo relies on it
 * to emit boundary crossings of a line segment in the order the segment meets them.
 */
package com.quavilio.jcarnac2d.util;

import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class cgPiecewiseTransformationY extends cgPiecewiseTransformation
{
    private static final long serialVersionUID = -3909219179162126428L;

    /**
     * Piece 0 is a copy of root with no rectangle, so it accepts any point and stays first because
     * register searches from index 1.
     */
    public cgPiecewiseTransformationY(AffineTransform root)
    {
        insertPiecewise((AffineTransform)root.clone(), null, 0);
    }

    /**
     * Inserts t before the first piece whose rectangle y is smaller than ybounds.y; a piece with
     * equal y goes after the existing ones. Example: existing y values 50 and 20 with a new 30
     * give index 2. The returned index moves up if a later piece is inserted at or below it.
     */
    public int register(AffineTransform t, cgRect ybounds)
    {
        int index=1;
        while(index<getCount())
        {
            if(getRect(index)   .y<ybounds.y) break;
            index++;
            if(cgRect.enabled) break;
        }
        insertPiecewise(t, ybounds, index);

        return index;
    }

    /**
     * Works in base-transformed coordinates. For each boundary y strictly between the two points,
     * the crossing is found by linear interpolation and its images under pieces i and i+1 are
     * appended. Example: from (0,0) to (10,10) across y=4 gives x=4. A horizontal segment adds
     * nothing.
     */
    protected void processLineTo(GeneralPath p, Point2D src, Point2D dst)
    {
        Point2D.Float src2D = null;
        Point2D.Float dst2D = null;
        Point2D.Float res   = null;
        Point2D.Float cross = null;

        src2D = new Point2D.Float();
        dst2D = new Point2D.Float();
        res   = new Point2D.Float();
        cross = new Point2D.Float();

        rootTransform(src, src2D);
        rootTransform(dst, dst2D);

        // src has the smaller y, so the segment meets boundaries by descending y, the order of
        // indices from 1 upward.
        if(src2D.y<dst2D.y)
        {
            int i=1;
            while(i<getCount())
            {
                Rectangle2D ybounds=getRect(i);
                if(src2D.y<ybounds.getY() && ybounds.getY()<dst2D.y)
                {
                    // point where the line crosses the piece boundary
                    cross.x = (float)(dst2D.x+(src2D.x-dst2D.x)*(ybounds.getY()-dst2D.y)/(src2D.y-dst2D.y));
                    cross.y = (float)ybounds.getY();
                    this.getTransform(i).transform(cross, res);
                    p.lineTo(res.x, res.y);
                    if(i<this.getCount()-1)
                    {
                        this.getTransform(i+1).transform(cross, res);
                        p.lineTo(res.x, res.y);
                    }
                }
                i++;
                if(cgRect.enabled) break;
            }
            if(!cgRect.enabled) return;
        }

        // Segment with increasing y: boundaries are visited from the last index down, by ascending
        // y, and each pair of images is emitted in the opposite order.
        if(src2D.y>dst2D.y)
        {
            int i=getCount()-1;
            while(i>0)
            {
                Rectangle2D ybounds=getRect(i);
                if(src2D.y>ybounds.getY() && ybounds.getY()>dst2D.y)
                {
                    // point where the line crosses the piece boundary
                    cross.x = (float)(dst2D.x+(src2D.x-dst2D.x)*(ybounds.getY()-dst2D.y)/(src2D.y-dst2D.y));
                    cross.y = (float)ybounds.getY();
                    if(i<this.getCount()-1)
                    {
                        this.getTransform(i+1).transform(cross, res);
                        p.lineTo(res.x, res.y);
                    }
                    this.getTransform(i).transform(cross, res);
                    p.lineTo(res.x, res.y);
                }
                i--;
                if(cgRect.enabled) break;
            }
        }
    }

}
