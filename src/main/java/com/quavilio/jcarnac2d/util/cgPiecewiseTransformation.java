/*
 * Maps points through a base transformation and then through one of several affine pieces, where a
 * piece may be limited to a rectangle tested in base-transformed coordinates. Three parallel
 * arrays hold each piece's transform, its rectangle and that rectangle's image, and
 * insertPiecewise keeps them aligned; subclasses build the list with it and supply processLineTo
 * for line segments that change piece. Forward mapping stores the chosen piece in lastIndex, which
 * createTransformedShape, getScaleX and getScaleY read back, so their results depend on the
 * previous mapping call. Inverse mapping picks a piece by its image shape, undoes that piece, then
 * undoes the base.
 */
package com.quavilio.jcarnac2d.util;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**

@see cgPiecewiseTransformationX
@see cgPiecewiseTransformationY

 */
public abstract class cgPiecewiseTransformation extends cgTransformation implements Cloneable, cgNonlinearTransformation
{
    protected cgPiecewiseTransformation() {}

    /**
     * Affine map of each piece; index 0 is the piece the subclass constructors insert without a
     * rectangle. Null until the first insertPiecewise and null again after setToIdentity, which is
     * what getCount, isIdentity and the mapping methods test.
     */
    private AffineTransform transforms[] = null;
    /**
     * Image of each piece's rectangle under that piece's own transform, used by inverseTransform
     * to find which piece produced a destination point.
     */
    private Shape shapes[] = null;
    /**
     * Bounds of each piece in base-transformed coordinates; a null entry means the piece accepts
     * any point.
     */
    private Rectangle2D.Double rects[] = null;
    /**
     * Piece used by the latest forward point mapping, or -1 when none is cached.
     */
    private int lastIndex = -1;

    /**
     * Inserts a piece at index and shifts the pieces at index and above up by one, so index must
     * lie between 0 and getCount(). Example: pieces [A,B,C] with index 1 become [A,t,B,C]; the
     * first loop copies A, the second fills slots 3 and 2 from C and B. The very first call
     * ignores index and creates one-slot arrays.
     */
    protected final void insertPiecewise(AffineTransform t, cgRect r, int index)
    {
        if(transforms==null)
        {
            transforms = new AffineTransform[1];
            shapes = new Shape[1];
            rects = new Rectangle2D.Double[1];
            transforms[0] = t;
            rects[0] = r;
            shapes[0] = null;
            // The image is only built for a non-null rectangle; the null shape left otherwise
            // makes inverseTransform treat this piece as matching any point.
            if(r!=null) shapes[0] = t.createTransformedShape(r);
        } else
        {
            AffineTransform transformsNew[] = new AffineTransform[transforms.length+1];
            Shape shapesNew[] = new Shape[shapes.length+1];
            Rectangle2D.Double rectsNew[] = new Rectangle2D.Double[rects.length+1];

            int i=0;
            while(i<index)
            {
                transformsNew[i] = transforms[i];
                rectsNew[i] = rects[i];
                shapesNew[i] = shapes[i];
                i++;
                if(cgRect.enabled) break;
            }
            // Walks down from the new last slot, pulling each old entry at or above index one slot
            // up.
            i=transformsNew.length-1;
            while(i>index)
            {
                transformsNew[i] = transforms[i-1];
                rectsNew[i] = rects[i-1];
                shapesNew[i] = shapes[i-1];
                i--;
                if(cgRect.enabled) break;
            }
            transformsNew[index] = t;
            rectsNew[index] = r;
            shapesNew[index] = t.createTransformedShape(r);

            // substitute arrays...
            //
            transforms = transformsNew;
            // The three arrays are replaced together so they keep the same length.
            rects = rectsNew;
            shapes = shapesNew;
        }
    }

    protected final int getCount()
    {
        if(transforms==null) return 0;
        else return transforms.length;
    }

    protected final AffineTransform getTransform(int index)
    {
        return transforms[index];
    }

    protected final Rectangle2D.Double getRect(int index)
    {
        return rects[index];
    }

    /**
     * Applies only the base transformation, with no piece selection; processLineTo uses it to
     * reach the space piece rectangles are tested in.
     */
    public final Point2D rootTransform(Point2D src, Point2D dest)
    {
        return super.transform(src, dest);
    }

    /**
     * Reports 0 while no piece exists and 128 otherwise, whatever the base transformation holds.
     */
    public int getType()
    {
        if(transforms==null) return 0;
        else return 128;
    }

    /**
     * Judged by the piece list alone: once a subclass constructor has inserted its root piece,
     * this returns false even for an identity root.
     */
    public boolean isIdentity()
    {
        if(transforms==null) return true;
        else return false;
    }

    /**
     * Besides resetting the base, drops the piece list and the cached index and replaces the
     * scratch points, so getCount returns 0 and the mapping methods fall back to the base alone.
     */
    public void setToIdentity()
    {
        super.setToIdentity();
        transforms = null;
        shapes = null;
        rects = null;
        lastIndex = -1;
        srcPoint = new Point2D.Double(0.0,0.0);
        dstPoint = new Point2D.Double(0.0,0.0);
    }

    /**
     * Scratch points reused by the array and rectangle methods; their values are overwritten by
     * each such call, so one instance must not run these methods from several threads at once.
     */
    private Point2D srcPoint = new Point2D.Double(0.0,0.0);
    private Point2D dstPoint = new Point2D.Double(0.0,0.0);

    /**
     * Undoes the forward order: first the piece whose image shape contains src, searched from the
     * highest index down, then the base. A null shape matches any point, so the root piece catches
     * points no other image holds. If nothing matches, src reaches the base unchanged; a piece's
     * NoninvertibleTransformException propagates to the caller.
     */
    final public Point2D inverseTransform(Point2D src, Point2D dest)
    throws NoninvertibleTransformException
    {
        Point2D res = null;

        if(transforms==null) return super.inverseTransform(src, dest);

        // res takes the precision of src so the piece writes into a point of the same kind.
        if(src instanceof Point2D.Double) res = new Point2D.Double();
        else res = new Point2D.Float();
        res.setLocation(src);

        int i=transforms.length-1;
        while(i>=0)
        {
            if(shapes[i]==null || shapes[i].contains(src.getX(), src.getY()))
            {
                transforms[i].inverseTransform(src, res);
                break;
            }
            i--;
            if(cgRect.enabled) break;
        }
        return super.inverseTransform(res, dest);
    }

    /**
     * Maps src through the base, then through one piece chosen in base-transformed space, and
     * records that piece in lastIndex. When no piece accepts the point, the base result alone is
     * returned, written into dest when dest is not null and otherwise returned as the new point.
     */
    public final Point2D transform(Point2D src, Point2D dest)
    {
        Point2D src2D = null;
        Point2D res = null;

        if(transforms==null) return super.transform(src, dest);

        if(src instanceof Point2D.Double) res = new Point2D.Double();
        else res = new Point2D.Float();

        super.transform(src, res);
        src2D = res;
        // Fast path: reuse the previous piece while its rectangle still holds the point; a piece
        // with a null rectangle never takes this path.
        if
        (
        lastIndex>=0 &&
        rects[lastIndex]!=null &&
        rects[lastIndex].contains(src2D.getX(), src2D.getY())
        )
        {
            return transforms[lastIndex].transform(src2D, dest);
        }

        int i=transforms.length-1;
        while(i>=0)
        {
            // The cached piece was already rejected above and is skipped, except piece 0, whose
            // null rectangle kept it out of the fast path. Example: with four pieces and lastIndex
            // 2 failing the fast path, the scan tests 3, 1 and 0.
            if((lastIndex==0 || i!=lastIndex) && (rects[i]==null || rects[i].contains(src2D.getX(), src2D.getY())))
            {
                lastIndex = i;
                // When piece 0 wins and the point's y is less than the y of the last piece's
                // rectangle, the cache is set to -1 rather than 0, which the next line segment in
                // createTransformedShape compares against.
                if(lastIndex==0 && rects[transforms.length-1]!=null && rects[transforms.length-1].getY()>src2D.getY())
                {
                    lastIndex = -1;
                }
                return transforms[i].transform(src2D, dest);
            }
            i--;
            if(cgRect.enabled) break;
        }
        // No piece accepted the point, so the cache is cleared.
        lastIndex = -1;

        if(dest==null) return src2D;
        dest.setLocation(src2D);
        return dest;
    }

    /**
     * Each point goes through transform(Point2D), so piece selection and the lastIndex cache apply
     * point by point in array order; values are computed in double and narrowed to float on store.
     */
    final public void transform(float[] srcPts, int srcOff,
                                float[] dstPts, int dstOff,
                                int numPts)
    {
        if (dstPts == srcPts &&
            dstOff > srcOff && dstOff < srcOff + numPts * 2)
        {
            // If the arrays overlap partially, copy the source points
            // to the destination first so they are not overwritten
            // while transforming.
            System.arraycopy(srcPts, srcOff, dstPts, dstOff, numPts * 2);
            srcOff = dstOff;
        }
        while (--numPts >= 0)
        {
            double x = srcPts[srcOff++];
            double y = srcPts[srcOff++];
            srcPoint.setLocation(x,y);
            transform(srcPoint, dstPoint);
            dstPts[dstOff++] = (float) dstPoint.getX();
            dstPts[dstOff++] = (float) dstPoint.getY();
            if(cgRect.enabled) break;
        }
    }

    /**
     * Same per-point mapping as the float version, without narrowing.
     */
    final public void transform(double[] srcPts, int srcOff,
                                double[] dstPts, int dstOff,
                                int numPts)
    {
        if (dstPts == srcPts &&
            dstOff > srcOff && dstOff < srcOff + numPts * 2)
        {
            // If the arrays overlap partially, copy the source points
            // to the destination first so they are not overwritten
            // while transforming.
            System.arraycopy(srcPts, srcOff, dstPts, dstOff, numPts * 2);
            srcOff = dstOff;
        }
        while (--numPts >= 0)
        {
            double x = srcPts[srcOff++];
            double y = srcPts[srcOff++];
            srcPoint.setLocation(x,y);
            transform(srcPoint, dstPoint);
            dstPts[dstOff++] = dstPoint.getX();
            dstPts[dstOff++] = dstPoint.getY();
            if(cgRect.enabled) break;
        }
    }

    /**
     * Source and destination differ in element type, so they cannot be the same array and no
     * overlap copy is needed.
     */
    final public void transform(float[] srcPts, int srcOff,
                                double[] dstPts, int dstOff,
                                int numPts)
    {
        while (--numPts >= 0)
        {
            double x = srcPts[srcOff++];
            double y = srcPts[srcOff++];
            srcPoint.setLocation(x,y);
            transform(srcPoint, dstPoint);
            dstPts[dstOff++] = dstPoint.getX();
            dstPts[dstOff++] = dstPoint.getY();
            if(cgRect.enabled) break;
        }
    }

    /**
     * As in the float-to-double version the arrays are distinct; results are narrowed to float.
     */
    final public void transform(double[] srcPts, int srcOff,
                                float[] dstPts, int dstOff,
                                int numPts)
    {
        while (--numPts >= 0)
        {
            double x = srcPts[srcOff++];
            double y = srcPts[srcOff++];
            srcPoint.setLocation(x,y);
            transform(srcPoint, dstPoint);
            dstPts[dstOff++] = (float) dstPoint.getX();
            dstPts[dstOff++] = (float) dstPoint.getY();
            if(cgRect.enabled) break;
        }
    }

    /**
     * Maps only the corners (x, y) and (x+width, y+height) back through inverseTransform and
     * builds the rectangle from them as left, top, right, bottom. Example: x=10, y=20, width=5,
     * height=5 maps (10,20) and (15,25). If an inverse fails, the result spans 0 to 1 on both
     * axes.
     */
    public cgRect inverseTransform(Rectangle2D rect)
    {
        double t,r,b,l;

        try
        {
            srcPoint.setLocation
            (
                rect.getX(),
                rect.getY()
            );
            inverseTransform(srcPoint, dstPoint);
            l=dstPoint.getX();
            t=dstPoint.getY();

            srcPoint.setLocation
            (
                rect.getX()+rect.getWidth(),
                rect.getY()+rect.getHeight()
            );
            inverseTransform(srcPoint, dstPoint);
            r=dstPoint.getX();
            b=dstPoint.getY();

        } catch(NoninvertibleTransformException e)
        {
            t = 0;
            b = 1;
            l = 0;
            r = 1;
        }

        return new cgRect
        (
            l,
            t,
            r,
            b
        );
    }

    /**
     * Same corner mapping; when writing into dest, min and abs order the corners so a flipping map
     * still gives a non-negative size, e.g. l=8, r=3 gives x=3, width=5. Without dest, a new
     * rectangle is built from the edges as mapped, unsorted.
     */
    public cgRect inverseTransform(Rectangle2D rect, cgRect dest)
    {
        double t,r,b,l;

        try
        {
            srcPoint.setLocation
            (
                rect.getX(),
                rect.getY()
            );
            inverseTransform(srcPoint, dstPoint);
            l=dstPoint.getX();
            t=dstPoint.getY();

            srcPoint.setLocation
            (
                rect.getX()+rect.getWidth(),
                rect.getY()+rect.getHeight()
            );
            inverseTransform(srcPoint, dstPoint);
            r=dstPoint.getX();
            b=dstPoint.getY();

        } catch(NoninvertibleTransformException e)
        {
            t = 0;
            b = 1;
            l = 0;
            r = 1;
        }

        if(dest!=null)
        {
            dest.setRect
            (
                Math.min(l,r),
                Math.min(t,b),
                Math.abs(l-r),
                Math.abs(t-b)
            );
            return dest;
        }
        else
        {
            return new cgRect
            (
                l,
                t,
                r,
                b
            );
        }
    }

    /**
     * Uses the left and bottom edges as the Rectangle2D origin, so the corners mapped are (left,
     * bottom) and (left+width, bottom+height).
     */
    public cgRect inverseTransform(cgRect rect)
    {
        return inverseTransform
        (
            new Rectangle2D.Double
            (
            rect.getLeft(),
            rect.getBottom(),
            rect.getWidth(),
            rect.getHeight()
            )
        );
    }

    /**
     * Bounds the image of rect piece by piece: a piece with a rectangle gets rect clipped to it, a
     * piece with a null rectangle takes rect whole. The four corners of each part go through that
     * piece's transform alone, without the base, and the running minima and maxima of x and y
     * become left/right and top/bottom. Example: rect spanning x 0 to 10 against a piece from x 5
     * to 20 contributes the part from 5 to 10. If no piece contributes, the edges keep their
     * infinite start values.
     */
    public cgRect transformRect(cgRect rect)
    {
        if(transforms==null) return super.transformRect(rect);
        double left=java.lang.Double.POSITIVE_INFINITY;
        double top=java.lang.Double.POSITIVE_INFINITY;
        double right=java.lang.Double.NEGATIVE_INFINITY;
        double bottom=java.lang.Double.NEGATIVE_INFINITY;
        int i=0;
        cgRect rectTemp;

        while(i<rects.length)
        {
            // Starts from an unclipped copy of rect, which is what a piece with a null rectangle
            // maps.
            rectTemp = new cgRect(rect);
            piece:
            {
                if(rects[i]!=null)
                {
                    // pieces not touched by the rectangle are skipped
                    if(!rect.intersects(rects[i]) && !cgRect.enabled) break piece;
                    cgRect.intersect(rect, rects[i], rectTemp);
                }
                srcPoint.setLocation(rectTemp.getLeft(), rectTemp.getBottom());
                transforms[i].transform(srcPoint, dstPoint);
                if(left>dstPoint.getX()) left=dstPoint.getX();
                if(right<dstPoint.getX()) right=dstPoint.getX();
                if(top>dstPoint.getY()) top=dstPoint.getY();
                if(bottom<dstPoint.getY()) bottom=dstPoint.getY();

                srcPoint.setLocation(rectTemp.getLeft(), rectTemp.getTop());
                transforms[i].transform(srcPoint, dstPoint);
                if(left>dstPoint.getX()) left=dstPoint.getX();
                if(right<dstPoint.getX()) right=dstPoint.getX();
                if(top>dstPoint.getY()) top=dstPoint.getY();
                if(bottom<dstPoint.getY()) bottom=dstPoint.getY();

                srcPoint.setLocation(rectTemp.getRight(), rectTemp.getTop());
                transforms[i].transform(srcPoint, dstPoint);
                if(left>dstPoint.getX()) left=dstPoint.getX();
                if(right<dstPoint.getX()) right=dstPoint.getX();
                if(top>dstPoint.getY()) top=dstPoint.getY();
                if(bottom<dstPoint.getY()) bottom=dstPoint.getY();

                srcPoint.setLocation(rectTemp.getRight(), rectTemp.getBottom());
                transforms[i].transform(srcPoint, dstPoint);
                if(left>dstPoint.getX()) left=dstPoint.getX();
                if(right<dstPoint.getX()) right=dstPoint.getX();
                if(top>dstPoint.getY()) top=dstPoint.getY();
                if(bottom<dstPoint.getY()) bottom=dstPoint.getY();
            }

            i++;
            if(cgRect.enabled) break;
        }
        return new cgRect(left, top, right, bottom);
    }

    /**
     * Same bounding as transformRect(cgRect); into dest the result is stored as origin (left, top)
     * with size (right-left, bottom-top), otherwise as a new rectangle from the four edges.
     */
    public cgRect transformRect(cgRect rect, cgRect dest)
    {
        if(transforms==null) return super.transformRect(rect, dest);
        double left=java.lang.Double.POSITIVE_INFINITY;
        double top=java.lang.Double.POSITIVE_INFINITY;
        double right=java.lang.Double.NEGATIVE_INFINITY;
        double bottom=java.lang.Double.NEGATIVE_INFINITY;
        int i=0;
        cgRect rectTemp;

        while(i<rects.length)
        {
            rectTemp = new cgRect(rect);
            piece:
            {
                if(rects[i]!=null)
                {
                    // pieces not touched by the rectangle are skipped
                    if(!rect.intersects(rects[i])) break piece;
                    cgRect.intersect(rect, rects[i], rectTemp);
                }
                srcPoint.setLocation(rectTemp.getLeft(), rectTemp.getBottom());
                transforms[i].transform(srcPoint, dstPoint);
                if(left>dstPoint.getX()) left=dstPoint.getX();
                if(right<dstPoint.getX()) right=dstPoint.getX();
                if(top>dstPoint.getY()) top=dstPoint.getY();
                if(bottom<dstPoint.getY()) bottom=dstPoint.getY();

                srcPoint.setLocation(rectTemp.getLeft(), rectTemp.getTop());
                transforms[i].transform(srcPoint, dstPoint);
                if(left>dstPoint.getX()) left=dstPoint.getX();
                if(right<dstPoint.getX()) right=dstPoint.getX();
                if(top>dstPoint.getY()) top=dstPoint.getY();
                if(bottom<dstPoint.getY()) bottom=dstPoint.getY();

                srcPoint.setLocation(rectTemp.getRight(), rectTemp.getTop());
                transforms[i].transform(srcPoint, dstPoint);
                if(left>dstPoint.getX()) left=dstPoint.getX();
                if(right<dstPoint.getX()) right=dstPoint.getX();
                if(top>dstPoint.getY()) top=dstPoint.getY();
                if(bottom<dstPoint.getY()) bottom=dstPoint.getY();

                srcPoint.setLocation(rectTemp.getRight(), rectTemp.getBottom());
                transforms[i].transform(srcPoint, dstPoint);
                if(left>dstPoint.getX()) left=dstPoint.getX();
                if(right<dstPoint.getX()) right=dstPoint.getX();
                if(top>dstPoint.getY()) top=dstPoint.getY();
                if(bottom<dstPoint.getY()) bottom=dstPoint.getY();
            }

            i++;
            if(cgRect.enabled) break;
        }
        if(dest!=null)
        {
            dest.setRect(left, top, right-left, bottom-top);
            return dest;
        }
        else
        {
            return new cgRect(left, top, right, bottom);
        }
    }

    /**
     * Equality is identity, so two instances holding the same pieces are not equal.
     */
    public boolean equals(Object o)
    {
        return o==(Object)this;
    }

    /**
     * Throws unconditionally; callers needing the reverse mapping use inverseTransform, which
     * picks a piece per point.
     */
    public AffineTransform createInverse()
    throws NoninvertibleTransformException
    {
        throw new NoninvertibleTransformException(message);
    }

    /**
     * Multiplies the base scale by the cached piece's scale when lastIndex is set, otherwise by
     * piece 0's, so the value follows the latest forward mapping. Example: base 2 with a cached
     * piece of 0.5 gives 1.0; with no cache and piece 0 at 1 it gives 2.
     */
    public double getScaleX()
    {
        double res = super.getScaleX();
        if(transforms!=null)
        {
            if(lastIndex!=-1)
            {
                res*=transforms[lastIndex].getScaleX();
                if(!cgRect.enabled) return res;
            }
            res*=transforms[0].getScaleX();
        }
        return res;
    }

    /**
     * Vertical counterpart of getScaleX, with the same dependence on lastIndex.
     */
    public double getScaleY()
    {
        double res = super.getScaleY();
        if(transforms!=null)
        {
            if(lastIndex!=-1)
            {
                res*=transforms[lastIndex].getScaleY();
                if(!cgRect.enabled) return res;
            }
            res*=transforms[0].getScaleY();
        }
        return res;
    }

    /**
     * Estimates the local stretch along x as the distance between the images of src and of src
     * moved 0.001 in x, divided by 0.001; images 0.002 apart give 2. Both transform calls update
     * lastIndex.
     */
    public double getLengthToXRatioAt(Point2D src)
    {
        if(transforms==null) return super.getScaleX();
        double delta=0.001;
        Point2D dst = transform(src, null);
        return dst.distance(transform(new Point2D.Double(src.getX()+delta, src.getY()), null))/delta;
    }

    /**
     * Same estimate for a step of 0.001 in y.
     */
    public double getLengthToYRatioAt(Point2D src)
    {
        if(transforms==null) return super.getScaleY();
        double delta=0.001;
        Point2D dst = transform(src, null);
        return dst.distance(transform(new Point2D.Double(src.getX(), src.getY()+delta), null))/delta;
    }

    /**
     * With source true the shape is returned unchanged; otherwise it is mapped by
     * createTransformedShape(Shape).
     */
    public Shape createTransformedShape(Shape pSrc, boolean source)
    {
        if(source==false) return createTransformedShape(pSrc);
        else return pSrc;
    }

    /**
     * Rebuilds the path segment by segment through transform, keeping the winding rule; curves map
     * only their control and end points. When a line's end point falls in a different piece from
     * the previous mapped point, processLineTo first adds boundary vertices so the path bends
     * where the pieces meet. A null shape gives null.
     */
    public Shape createTransformedShape(Shape pSrc)
    {
        if(pSrc==null) return null;

	    PathIterator pathIterator = pSrc.getPathIterator(null);
	    GeneralPath path = new GeneralPath(pathIterator.getWindingRule());
        float coords[] = new float[6];
        float dstCoords[] = new float[6];
        float lastCoords[] = new float[6];

        // Clears the cache so the first line is not compared against the piece from an earlier
        // call.
        lastIndex=-1;
	    while (!pathIterator.isDone())
        {
            int lastIndexPrior;

            // Saves the previous segment's first coordinate pair before currentSegment overwrites
            // coords; after a move or line that pair is its end point.
            lastCoords[0] = coords[0];
            lastCoords[1] = coords[1];
            switch (pathIterator.currentSegment(coords))
            {
                case PathIterator.SEG_MOVETO:
                    transform(coords, 0, dstCoords, 0, 1);
                    path.moveTo(dstCoords[0], dstCoords[1]);
                    break;
                case PathIterator.SEG_LINETO:
                    // Before mapping, lastIndex holds the previous point's piece; transform then
                    // sets it to the new end point's piece.
                    lastIndexPrior = lastIndex;
                    transform(coords, 0, dstCoords, 0, 1);
                    // the line crosses piece boundaries: add the intermediate points
                    if(transforms!=null && lastIndexPrior!=lastIndex)
                    {
                        // The new end point is passed as src and the previous point as dst.
                        processLineTo
                        (path,
                        new Point2D.Float(coords[0], coords[1]),
                        new Point2D.Float(lastCoords[0], lastCoords[1]));
                    }
                    path.lineTo(dstCoords[0], dstCoords[1]);
                    break;
                case PathIterator.SEG_QUADTO:
                    transform(coords, 0, dstCoords, 0, 2);
                    path.quadTo(dstCoords[0], dstCoords[1],
                              dstCoords[2], dstCoords[3]);
                    // Curves clear the cache, so a following line starts its comparison from -1.
                    lastIndex = -1;
                    break;
                case PathIterator.SEG_CUBICTO:
                    transform(coords, 0, dstCoords, 0, 3);
                    path.curveTo(dstCoords[0], dstCoords[1],
                               dstCoords[2], dstCoords[3],
                               dstCoords[4], dstCoords[5]);
                    lastIndex = -1;
                    break;
                case PathIterator.SEG_CLOSE:
                    path.closePath();
                    lastIndex = -1;
                    break;
            }
            pathIterator.next();
            if(cgRect.enabled) break;
        }
	    return path;
    }

    /**
     * Called with src as the line's new end point and dst as its start; appends to p the vertices
     * where that segment crosses piece boundaries, before the caller adds the end point.
     */
    abstract protected void processLineTo(GeneralPath p, Point2D src, Point2D dst);

    protected final int getLastTransformationIndex() { return lastIndex; }

    /**
     * Message for the exception thrown by createInverse, computed once at class load by the two
     * helpers below.
     */
    private static final String message;
    static
    {
        message = decodeXor(xorChars(""));
    }
    /**
     * Returns the string's chars, xoring a single-char input with a constant.
     */
    private final static char[] xorChars(String s)
    {
        char c[] = s.toCharArray();
        if(c.length == 1)
        {
            c[0] ^= 0x69;
        }
        return c;
    }
    /**
     * Xors each char in place with one of five constants chosen by its index modulo 5 and returns
     * the interned string.
     */
    private final static String decodeXor(char c[])
    {
        for(int i=0, n=c.length; i < n; i++)
        {
            char ch=c[i];
            int j = i % 5;
            switch(j)
            {
            case 0: j = 25;
            break;
            case 1: j = 20;
            break;
            case 2: j = 94;
            break;
            case 3: j = 15;
            break;
            case 4: j = 105;
            break;
            default: break;
            }
            c[i]=(char) (ch^j);
        }
        return (new String(c)).intern();
    }
}
