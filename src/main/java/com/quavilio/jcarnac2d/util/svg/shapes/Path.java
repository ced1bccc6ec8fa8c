package com.quavilio.jcarnac2d.util.svg.shapes;

import com.quavilio.jcarnac2d.model.cgTransformable;
import com.quavilio.jcarnac2d.model.interfaces.cgAttribute;
import com.quavilio.jcarnac2d.model.interfaces.cgShapeRenderer;
import com.quavilio.jcarnac2d.model.shapes.cgGeneralPath;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;

import java.awt.Color;
import java.awt.Paint;
import java.io.Serializable;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * cgGeneralPath that supports affine transformation of pattern fills: the fill paint is transformed in the same manner as the shape.
 * 
 */
public final class Path extends cgGeneralPath implements cgTransformable, Serializable {

	private static final long serialVersionUID = -7656451491889145958L;
	private static final String logPrefix = decodeChars( prepareChars( "" ) ); //$NON-NLS-1$

	@Override
	public void applyTransformation( cgTransformation transformation ) {
		super.transform( transformation );
		applyToFillPaint( transformation );
		invalidate();
	}

	@Override
	public int getAllowedTransformationType() {
		return -1;
	}

	@Override
	public void render( cgShapeRenderer renderer, cgRect damagedRectangle ) {
		renderer = RendererX.wrap( renderer, this );

		super.render( renderer, damagedRectangle );
	}

	/**
	 * Apply the current transformation on the fillPaint of the shape. If the fillPaint is not a {@link AbstractCarnacPaint}, do nothing.
	 * 
	 * @param transformation
	 */
	private void applyToFillPaint( cgTransformation transformation ) {
		cgAttribute attribute = getAttribute();
		if ( attribute == null ) {
			return;
		}
		Paint fillPaint = attribute.getFillColor();
		if ( fillPaint == null ) {
			return;
		}
		if ( !( fillPaint instanceof AbstractCarnacPaint ) ) {
			if ( !( fillPaint instanceof Color ) ) {
				Logger.getLogger( Path.class.getName() ).log( Level.FINEST, logPrefix + fillPaint.getClass().getName() );
			}
			return;
		}
		( (AbstractCarnacPaint) fillPaint ).applyShapeTransform( transformation );
	}

	// Prepares the characters of an encoded string constant
	private static char[] prepareChars( String s ) {
		char[] chars = s.toCharArray();
		if ( chars.length == 1 ) {
			chars[0] ^= 0x1c;
		}
		return chars;
	}

	// Decodes an encoded string constant with a rotating XOR key
	private static String decodeChars( char[] chars ) {
		for ( int i = 0; i < chars.length; i++ ) {
			int key;
			switch ( i % 5 ) {
				case 0:
					key = 13;
					break;
				case 1:
					key = 124;
					break;
				case 2:
					key = 102;
					break;
				case 3:
					key = 124;
					break;
				default:
					key = 28;
					break;
			}
			chars[i] = (char) ( chars[i] ^ key );
		}
		return new String( chars ).intern();
	}
}
