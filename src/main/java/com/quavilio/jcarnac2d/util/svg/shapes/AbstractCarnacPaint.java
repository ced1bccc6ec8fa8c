package com.quavilio.jcarnac2d.util.svg.shapes;

import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;

/**
 * This base class for paints (patterns and MultipleGradients)
 * 
 */
public class AbstractCarnacPaint implements Paint {
	private Paint _wrappedPaint;

	private AffineTransform _modelToViewTransform = new AffineTransform();
	private AffineTransform _shapeTransform = new AffineTransform();

	/**
	 * Shared flag toggled while shapes apply their transformations
	 */
	public static boolean enabled;

	public static boolean branchFlag;

	/**
	 * Constructor
	 * 
	 * @param pWrappedPaint {@link Paint} to wrap
	 */
	AbstractCarnacPaint( Paint pWrappedPaint ) {
		_wrappedPaint = pWrappedPaint;
	}

	/**
	 * Indicates the type of transparency supported by this paint context.
	 * 
	 * @return the value of the transparency (OPAQUE, BITMASK, or TRANSLUCENT)
	 * @see java.awt.Transparency
	 */
	@Override
	public int getTransparency() {
		return _wrappedPaint.getTransparency();
	}

	@Override
	public PaintContext createContext( ColorModel pColorModel, Rectangle pDeviceBounds, Rectangle2D pUserBounds, AffineTransform pDeviceTransform, RenderingHints pRenderHints ) {

		AffineTransform totalTransform = new AffineTransform( pDeviceTransform );
		totalTransform.concatenate( _modelToViewTransform );
		totalTransform.concatenate( _shapeTransform );

		return _wrappedPaint.createContext( pColorModel, pDeviceBounds, pUserBounds, totalTransform, pRenderHints );
	}

	// /////////////////////////////////////////////////////////////////////////
	// //////////////////////Model to view space//////////////////////////////
	// /////////////////////////////////////////////////////////////////////////
	public void setModelToViewTransform( AffineTransform pTransform ) {
		_modelToViewTransform = pTransform;
	}

	public AffineTransform getModelToViewTransform() {
		return _modelToViewTransform;
	}

	// /////////////////////////////////////////////////////////////////////////
	// //////////////////////Apply shape transformation to the paint////////
	// /////////////////////////////////////////////////////////////////////////
	public void setShapeTransform( AffineTransform pTransformation ) {
		_shapeTransform = pTransformation;
	}

	public void applyShapeTransform( AffineTransform pTransformation ) {
		_shapeTransform.preConcatenate( pTransformation );
	}

	public AffineTransform getShapeTransform() {
		return _shapeTransform;
	}

}
