package com.quavilio.jcarnac2d.model.attributes;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Paint;
import java.awt.Stroke;

/**
 * A read-only style object for fill prperties.
 */
public class cgFillReadonlyAttribute extends cgAbstractReadonlyAttribute {

	private Paint paint = Color.black;
    private int  style = BasicStroke.CAP_ROUND;
    private static Stroke stroke = new BasicStroke( 1F,
												    BasicStroke.CAP_ROUND,
													BasicStroke.JOIN_ROUND,
													1F );

	/**
	 * Creates new read-only style object.
	 * @param paint The color of the style object.
	 * @param style The fill style of the object.
	 */
	public cgFillReadonlyAttribute(Paint paint, int style) {
		/* Store the paint. */
		this.paint = paint;
		/* Store the style. */
		this.style = style;
	}
    
	/**
	 * Creates new read-only style object with the default fill style.
	 * @param color The color of the style object.
	 */
	public cgFillReadonlyAttribute(Paint color) {
		/* Use the default fill style. */
		this(color, BasicStroke.CAP_ROUND);
	}

	/**
	 * Gets the current line style.
	 * @return The current line style.
	 */
	public int getLineStyle() {
		/* No line style. */
		return BasicStroke.CAP_SQUARE;
	}

	/**
	 * Gets the current fill color.
	 * @return The current fill color.
	 */
	public Paint getFillColor() {
		/* Return the color. */
		return paint;
	}

	/**
	 * Gets the current fill style of the object.
	 * @return The current fill style.
	 */
	public int getFillStyle() {
		/* Return the fill style. */
		return style;
	}
	
	/**
	 * This is a fill style.
	 * @return The current stroke.
	 */
	public Stroke getStroke() {
		/* Return the stroke. */
		return stroke;
	}
}
