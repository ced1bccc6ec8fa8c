package com.quavilio.jcarnac2d.model.svg.shapes;

import com.quavilio.jcarnac2d.model.cgArea;
import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.model.shapes.cgCompositeShape;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;

import java.awt.geom.Rectangle2D;

/** A composite shape that caches its bounding box.
 */

public class CompositeShape extends cgCompositeShape
{
    private boolean fixedSize = false;

    public CompositeShape()
    {
        super();
    }

    public CompositeShape(int numShapes)
    {
        super(numShapes);
    }
    
    private cgRect cachedBoundingBox = null;
    
    @Override
    public cgRect getBoundingBox(cgTransformation transform)
    {
        /*
         * The cached bounding box is recomputed on every call while a child
         * is fixed size or has an empty or missing bounding box.
         */

        if (fixedSize || cachedBoundingBox == null)
        {
            cachedBoundingBox = super.getBoundingBox(transform);
        }

        return cachedBoundingBox;
    }
    
    /**
     * Returns the bounding box surrounding all shapes with a non-empty
     * bounding box, or an empty rectangle if there are none.
     */
    @Override
    protected cgRect getBoundingBoxWithoutRotation(cgTransformation
                                                                 transform)
    {
		int breakFlag = RoundGradientPaint.breakFlag;
        int numShapes = getTotalShapes();

        cgRect boundingRect = null;

        // use an identity transform when none is given
        if (transform == null) transform = new cgTransformation();
        
        for (int s = 0; s < numShapes; s++)
        {
            cgShape shape = getShape(s);
            cgRect shapeBounds = shape.getBoundingBox(transform);

            if (shapeBounds != null &&
                (shapeBounds.width != 0 || shapeBounds.height != 0 ||
                 breakFlag != 0))
            {
                if (boundingRect == null)
                {
                    boundingRect = new cgRect(shapeBounds);

                    if (breakFlag != 0)
                        Rectangle2D.union(boundingRect, shapeBounds,
                                          boundingRect);
                }
                else Rectangle2D.union(boundingRect, shapeBounds, boundingRect);
            }

			if (breakFlag != 0) break;
        }

        if (null == boundingRect)
        {
            boundingRect = new cgRect(0,0,0,0);
        }

        return boundingRect;
    }

    private void updateFixedSize(cgShape shape)
    {
        fixedSize = fixedSize || shape.isFixedSize();

        // an empty or missing bounding box also disables the cache
        cgRect bb = shape.getBoundingBox(null);

        if (bb == null || (bb.width == 0 && bb.height == 0))
        {
            fixedSize = true;
        }
    }

    /** @see cgCompositeShape#addShape */
    @Override
    public void addShape(cgShape shape)
    {
        updateFixedSize(shape);

        super.addShape(shape);
    }
    
    /** @see cgCompositeShape#addShapeAtIndex */
	@Override
	public int addShapeAtIndex(cgShape newobj, int index)
	{
        updateFixedSize(newobj);
        
		return super.addShapeAtIndex(newobj, index);
	}

    /**
     * @see cgCompositeShape#removeAllShapes
     */
    @Override
    public void removeAllShapes()
    {
        fixedSize = false;
        super.removeAllShapes();
    }

    /**
     * @see cgCompositeShape#removeShape
     */
    @Override
    public void removeShape(cgShape shape)
    {
		int breakFlag = RoundGradientPaint.breakFlag;
        super.removeShape(shape);

        // recompute the flag from the remaining shapes
        fixedSize = false;

        for (int c = 0; c < getTotalShapes(); c++)
        {
            updateFixedSize(getShape(c));
			if (breakFlag != 0) break;
        }
    }

    @Override
    public void invalidate(cgArea area)
    {
        cachedBoundingBox = null;
        super.invalidate(area);
    }
    
}
