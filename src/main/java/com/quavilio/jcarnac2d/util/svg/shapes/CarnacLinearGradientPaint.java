/*
 * Wraps a Batik linear gradient so that, when painting, the device transform is combined with the
 * stored model-to-view and shape transforms before the gradient creates its context.
 */
package com.quavilio.jcarnac2d.util.svg.shapes;

import java.awt.Color;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

import org.apache.batik.ext.awt.LinearGradientPaint;
import org.apache.batik.ext.awt.MultipleGradientPaint;

public final class CarnacLinearGradientPaint extends AbstractCarnacPaint {

	/**
	 * Constructor
	 * 
	 * @param start
	 * @param end
	 * @param fractions
	 * @param colors
	 * @param cycleMethod
	 * @param colorSpace
	 * @param gradientTransform
	 */
	public CarnacLinearGradientPaint( Point2D start, Point2D end, float[] fractions, Color[] colors, MultipleGradientPaint.CycleMethodEnum cycleMethod, MultipleGradientPaint.ColorSpaceEnum colorSpace,
			AffineTransform gradientTransform ) {
		// Shape transforms applied later are kept by the base class, not folded into this
		// gradientTransform.
		super( new LinearGradientPaint( start, end, fractions, colors, cycleMethod, colorSpace, gradientTransform ) );
	}

}
