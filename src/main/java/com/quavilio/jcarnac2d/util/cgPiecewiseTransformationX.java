/*
 * Orders pieces by the x of their bounding rectangles: the root piece stays at index 0 and later
 * pieces follow in descending x. register inserts into that order, and processLineTo relies on it
 * to emit boundary crossings of a line segment in the order the segment meets them.
 */
package com.quavilio.jcarnac2d.util;

import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class cgPiecewiseTransformationX extends cgPiecewiseTransformation
{
    private static final long serialVersionUID = -6091508070649949109L;

    /**
     * Piece 0 is a copy of root with no rectangle, so it accepts any point and stays first because
     * register searches from index 1.
     */
    public cgPiecewiseTransformationX(AffineTransform root)
    {
        insertPiecewise((AffineTransform)root.clone(), null, 0);
    }

    /**
     * Inserts t before the first piece whose rectangle x is smaller than xbounds.x; a piece with
     * equal x goes after the existing ones. Example: existing x values 50 and 20 with a new 30
     * give index 2. The returned index moves up if a later piece is inserted at or below it.
     */
    public int register(AffineTransform t, cgRect xbounds)
    {
        int index=1;
        while(index<getCount())
        {
            if(getRect(index).x<xbounds.x) break;
            index++;
            if(cgRect.enabled) break;
        }
        insertPiecewise(t, xbounds, index);

        return index;
    }

    /**
     * Works in base-transformed coordinates. For each boundary x strictly between the two points,
     * the crossing is found by linear interpolation and its images under pieces i and i+1 are
     * appended. Example: from (0,0) to (10,10) across x=4 gives y=4. A vertical segment adds
     * nothing.
     */
    protected void processLineTo(GeneralPath p, Point2D src, Point2D dst)
    {
        Point2D.Float src2D = null;
        Point2D.Float dst2D = null;
        Point2D.Float res = null;
        Point2D.Float cross = null;

        src2D = new Point2D.Float();
        dst2D = new Point2D.Float();
        res = new Point2D.Float();
        cross = new Point2D.Float();

        rootTransform(src, src2D);
        rootTransform(dst, dst2D);

        // src lies left of dst, so the segment runs leftward and meets boundaries by descending x,
        // the order of indices from 1 upward.
        if(src2D.x<dst2D.x)
        {
            int i=1;
            while(i<getCount())
            {
                Rectangle2D xbounds=getRect(i);
                if(src2D.x<xbounds.getX() && xbounds.getX()<dst2D.x)
                {
                    // point where the line crosses the piece boundary
                    cross.y = (float)(dst2D.y+(src2D.y-dst2D.y)*(xbounds.getX()-dst2D.x)/(src2D.x-dst2D.x));
                    cross.x = (float)xbounds.getX();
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

        // Rightward segment: boundaries are visited from the last index down, by ascending x, and
        // each pair of images is emitted in the opposite order.
        if(src2D.x>dst2D.x)
        {
            int i=getCount()-1;
            while(i>0)
            {
                Rectangle2D xbounds=getRect(i);
                if(src2D.x>xbounds.getX() && xbounds.getX()>dst2D.x)
                {
                    // point where the line crosses the piece boundary
                    cross.y = (float)(dst2D.y+(src2D.y-dst2D.y)*(xbounds.getX()-dst2D.x)/(src2D.x-dst2D.x));
                    cross.x = (float)xbounds.getX();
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
