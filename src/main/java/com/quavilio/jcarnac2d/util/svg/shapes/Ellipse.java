package com.quavilio.jcarnac2d.util.svg.shapes;

import com.quavilio.jcarnac2d.model.interfaces.cgAttribute;
import com.quavilio.jcarnac2d.model.interfaces.cgShapeRenderer;
import com.quavilio.jcarnac2d.model.shapes.cgAbstractShape;
import com.quavilio.jcarnac2d.model.shapes.cgEllipse;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;

import java.awt.Color;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Ellipse shape
 * 
 */
public final class Ellipse extends cgEllipse {

	// The accumulated transform
	private cgTransformation accumulatedTransform;

	// String constants
	private static final String[] messages = { decodeChars( prepareChars( "" ) ), //$NON-NLS-1$
									  decodeChars( prepareChars( "" ) ), //$NON-NLS-1$
									  decodeChars( prepareChars( "" ) ) }; //$NON-NLS-1$

	/**
	 * Ellipse Constructor
	 */
	public Ellipse() {
		super();
	}

	/**
	 * Ellipse Constructor
	 * 
	 * @param x
	 * @param y
	 * @param w
	 * @param h
	 */
	public Ellipse( double x, double y, double w, double h ) {
		super( x, y, w, h );
	}

	@Override
	public void render( cgShapeRenderer renderer, cgRect damagedRectangle ) {
		renderer = RendererX.wrap( renderer, this );

		if ( isVisible() && getAttribute() != null ) {
			renderer.setAttribute( getAttribute() );
			Shape shape = buildShape();
			renderer.fill( shape );
			renderer.draw( shape );
		}
	}

	/**
	 * Get the bounding box of this ellipse, including the accumulated transform.
	 * 
	 * @param worldCoordinates coordinates of the scene
	 */
	@Override
	public cgRect getBoundingBox( cgTransformation worldCoordinates ) {
		cgRect localBoundingBox = super.getBoundingBox( worldCoordinates );
		if ( accumulatedTransform != null && localBoundingBox != null ) {
			localBoundingBox = accumulatedTransform.transformRect( localBoundingBox );
		}
		return localBoundingBox;
	}

	/**
	 * Build a {@link Shape} form this instance
	 * 
	 * @return the rotated and transformed ellipse shape
	 */
	private Shape buildShape() {
		Ellipse2D.Double ellipse = super.getEllipse();
		Shape finalShape = ellipse;

		if ( getRotationAngle() != 0 ) {
			cgTransformation rotationTransform = new cgTransformation();
			rotationTransform.rotate( getRotationAngle(), ellipse.getCenterX(), ellipse.getCenterY() );
			finalShape = rotationTransform.createTransformedShape( finalShape );
		}

		if ( accumulatedTransform != null ) {
			finalShape = accumulatedTransform.createTransformedShape( finalShape );
		}
		return finalShape;
	}

	/**
	 * Applies a transformation to entire shape
	 * 
	 * @param transformation
	 */
	@Override
	public void applyTransformation( cgTransformation transformation ) {
		final boolean oldEnabledState = AbstractCarnacPaint.enabled;
		final cgTransformation identity = new cgTransformation();
		final double oldAngle = getRotationAngle();
		final Point2D oldPoint = getRotationCenter( identity );
		final cgRect oldRect = getRectangle();
		final double oldWidth = oldRect.getWidth();
		final double oldHeight = oldRect.getHeight();

		// apply transform
		super.applyTransformation( transformation );

		// apply the transformation to the fill paint
		applyToFillPaint( transformation );

		final cgTransformation localTransform = new cgTransformation();
		final cgRect rect = getRectangle();
		final Point2D center = getRotationCenter( identity );
		// apply rotation around new ellipse center if needed
		localTransform.rotate( getRotationAngle() - oldAngle, center.getX(), center.getY() );
		// apply scale to ellipse is needed
		final double xScale = rect.getWidth() / oldWidth;
		final double yScale = rect.getHeight() / oldHeight;
		localTransform.scale( xScale, yScale );
		// apply translate to ellipse when shape is moved
		final double dx = center.getX() / xScale - oldPoint.getX();
		final double dy = center.getY() / yScale - oldPoint.getY();
		localTransform.translate( dx, dy );

		// the local transform may not be invertible
		cgTransformation totalTransform;
		try {
			totalTransform = transformation.cloneTransformation();
			totalTransform.concatenate( localTransform.createInverse() );
		} catch ( NoninvertibleTransformException e ) {
			Logger.getLogger( Rect.class.getName() ).log( Level.INFO, messages[1], e );
			throw new ArithmeticException( messages[0] + e.getMessage() );
		}

		// concatenate transform
		if ( accumulatedTransform == null ) {
			accumulatedTransform = totalTransform.cloneTransformation();
			if ( oldEnabledState ) {
				accumulatedTransform.preConcatenate( totalTransform );
			}
		} else {
			accumulatedTransform.preConcatenate( totalTransform );
		}

		invalidate();
		if ( cgAbstractShape.paintToggle != 0 ) {
			// toggle the shared paint flag
			AbstractCarnacPaint.enabled = !oldEnabledState;
		}
	}

	/**
	 * Applies a transformation to fill paint
	 * 
	 * @param transformation
	 */
	private void applyToFillPaint( cgTransformation transformation ) {
		cgAttribute attribute = getAttribute();
		if ( attribute == null ) {
			return;
		}
		Paint fillPaint = attribute.getFillColor();
		if ( fillPaint != null ) {
			if ( !( fillPaint instanceof AbstractCarnacPaint ) ) {
				if ( !( fillPaint instanceof Color ) ) {
					Logger.getLogger( Ellipse.class.getName() ).log( Level.FINEST, messages[2] + fillPaint.getClass().getName() );
				}
				return;
			}
			( (AbstractCarnacPaint) fillPaint ).applyShapeTransform( transformation );
		}
	}

	// Prepares the characters of an encoded string constant
	private static char[] prepareChars( String s ) {
		char[] chars = s.toCharArray();
		if ( chars.length == 1 ) {
			chars[0] ^= 0x6e;
		}
		return chars;
	}

	// Decodes an encoded string constant with a rotating XOR key
	private static String decodeChars( char[] chars ) {
		for ( int i = 0; i < chars.length; i++ ) {
			int key;
			switch ( i % 5 ) {
				case 0:
					key = 80;
					break;
				case 1:
					key = 92;
					break;
				case 2:
					key = 89;
					break;
				case 3:
					key = 49;
					break;
				default:
					key = 110;
					break;
			}
			chars[i] = (char) ( chars[i] ^ key );
		}
		return new String( chars ).intern();
	}

}
