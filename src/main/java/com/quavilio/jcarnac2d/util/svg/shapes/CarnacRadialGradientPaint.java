package com.quavilio.jcarnac2d.util.svg.shapes;

import java.awt.Color;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

import org.apache.batik.ext.awt.MultipleGradientPaint;
import org.apache.batik.ext.awt.RadialGradientPaint;

public final class CarnacRadialGradientPaint extends AbstractCarnacPaint {

	/**
	 * Constructor
	 * 
	 * @param center
	 * @param radius
	 * @param focus
	 * @param fractions
	 * @param colors
	 * @param cycleMethod
	 * @param colorSpace
	 * @param gradientTransform
	 */
	public CarnacRadialGradientPaint( Point2D center, float radius, Point2D focus, float[] fractions, Color[] colors, MultipleGradientPaint.CycleMethodEnum cycleMethod, MultipleGradientPaint.ColorSpaceEnum colorSpace,
			AffineTransform gradientTransform ) {

		super( new RadialGradientPaint( center, radius, focus, fractions, colors, cycleMethod, colorSpace, gradientTransform ) );
	}
}
