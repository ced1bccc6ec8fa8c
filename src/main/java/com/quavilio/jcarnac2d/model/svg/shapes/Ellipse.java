/*
 * Represents an SVG ellipse whose base ellipse holds position, size and a rotation, while any
 * remaining part of applied transformations, such as a shear or non-uniform scaling of a rotated
 * ellipse, is kept in an extra transform. applyTransformation lets the base class absorb what it
 * can, then derives the residual and accumulates it. createShape and getBoundingBox both apply the
 * rotation and then the extra transform, so painting and bounds use the same geometry.
 */
package com.quavilio.jcarnac2d.model.svg.shapes;

import com.quavilio.jcarnac2d.model.interfaces.cgShapeRenderer;
import com.quavilio.jcarnac2d.model.shapes.cgEllipse;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;

import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.util.logging.Level;
import java.util.logging.Logger;

/** This implementation of a <code>cgEllipse</code> supports rotated
 * ellipses using normal transformations (with scaling and rotation).
 */
public final class Ellipse extends cgEllipse
{
    /**
     * Null until the first applyTransformation; later residuals are pre-concatenated, so they act
     * after those already stored.
     */
    private cgTransformation extraTransform;
    
    public Ellipse()
    {
        super();
    }
    
    public Ellipse(double x, double y, double width, double height)
    {
        super(x, y, width, height);
    }
	
	@Override
	public void render(cgShapeRenderer renderer, cgRect dirty)
	{
		// The possibly wrapped renderer is used for every later call in this method.
		renderer = RendererX.wrap(renderer, this);
		
		// Nothing is painted while the ellipse is hidden or has no attribute to set on the
		// renderer.
		if (!isVisible() || getAttribute() == null) return;
		
		renderer.setAttribute(getAttribute());
		
		Shape shape = createShape();
		
		if (shape == null) return;
		
		// Filling before drawing keeps the outline on top of the interior.
		renderer.fill(shape);
		renderer.draw(shape);
	}
    
    @Override
    public cgRect getBoundingBox(cgTransformation transform)
    {
        cgRect superBounds = super.getBoundingBox(transform);
        
        if (extraTransform != null && superBounds != null)
        {
        	// The base bounds are mapped through the extra transform, the same step createShape
        	// applies to the painted shape.
        	superBounds = extraTransform.transformRect(superBounds);
        }
        
        return superBounds;
    }
    
    /**
     * Rotates the base ellipse about its own center, then applies the extra transform; returns
     * null if the base class supplies no ellipse.
     */
    private Shape createShape()
    {
        Ellipse2D.Double baseEllipse = super.getEllipse();
        
        Shape result = baseEllipse;
        
        if (getRotationAngle() != 0 && baseEllipse != null)
        {
            cgTransformation transform = new cgTransformation();
            transform.rotate(getRotationAngle(), baseEllipse.getCenterX(),
                             baseEllipse.getCenterY());
            result = transform.createTransformedShape(baseEllipse);
        }
        
        if (extraTransform != null && result != null)
        {
            result = extraTransform.createTransformedShape(result);
        }
        
        return result;
    }
    
    /*
     * Compares the rotation, rotation center and size before and after the
     * base transformation to derive the part of the given transformation
     * that the base ellipse does not represent, and accumulates that part
     * in the extra transform.
     */
    
    @Override
    public void applyTransformation(cgTransformation transform)
    {
        cgTransformation rotation = new cgTransformation();
        double oldRotation = getRotationAngle();
        Point2D oldRotationCenter = getRotationCenter(rotation);
        cgRect oldBounds = getRectangle();
        // These sizes become divisors below, so an ellipse with zero width or height gives
        // non-finite scale factors.
        double dw = oldBounds.getWidth();
        double dh = oldBounds.getHeight();
        super.applyTransformation(transform);
        // Rebuilds the change the base ellipse absorbed. For a 10x10 ellipse at the origin with
        // center (5,5) scaled uniformly by 2, the center moves to (10,10), sx = sy = 2 and the
        // translation is (10/2-5, 10/2-5) = (0,0), so this equals the input and the residual is
        // the identity.
        cgTransformation testTransform = new cgTransformation();
        cgRect newBounds = getRectangle();
        Point2D newRotationCenter = getRotationCenter(rotation);
        testTransform.rotate(getRotationAngle() - oldRotation,
                             newRotationCenter.getX(), newRotationCenter.getY());
		double sx = newBounds.getWidth() / dw;
		double sy = newBounds.getHeight() / dh;
        testTransform.scale(sx, sy);
        testTransform.translate(newRotationCenter.getX() / sx - oldRotationCenter.getX(),
                                newRotationCenter.getY() / sy - oldRotationCenter.getY());

        // now calculate effective transform
        try
        {
        	// Removing the absorbed part from the requested transform leaves the residual; a
        	// non-invertible absorbed change ends in the catch block below.
        	cgTransformation effectiveTransform = transform.cloneTransformation();
        	effectiveTransform.concatenate(testTransform.createInverse());

			if (extraTransform == null)
			{
				extraTransform = effectiveTransform.cloneTransformation();
				
				if (RoundGradientPaint.breakFlag != 0) 
					extraTransform.preConcatenate(effectiveTransform);
			}
			else extraTransform.preConcatenate(effectiveTransform);
			
			// Cached geometry that depends on the extra transform is invalidated after every
			// change.
			invalidate();
        }
        catch(NoninvertibleTransformException e)
        {
			// The failure is logged and then rethrown unchecked, so the caller sees the
			// transformation fail.
			Logger.getLogger(Ellipse.class.getName()).
				log(Level.INFO, encodedStrings[0], e);
			throw new ArithmeticException(encodedStrings[1] +
										  e.getMessage());
		}
    }
	
	private final static String encodedStrings[] = {
		decodeString(toXorChars("")),
		decodeString(toXorChars(""))
	};
	
	private static char[] toXorChars(String value)
	{
		char[] chars = value.toCharArray();
		if (chars.length == 1) chars[0] ^= 123;return chars;
	}
	
	/**
	 * XORs each character in place with a key chosen by its index modulo five, then interns the
	 * result.
	 */
	private static String decodeString(char[] chars)
	{
		int length; for (int i = 0; (length = chars.length) > i; i++)
		{
			chars[i] ^= ((i) % 5) == 0 ? 75 : (((i) % 5) == 1 ?
											  101 : (((i) % 5) == 2 ? 51 :
													 (((i) % 5) == 3 ? 28 : 123)));
		}
		return (new String(chars)).intern();
	}

}
