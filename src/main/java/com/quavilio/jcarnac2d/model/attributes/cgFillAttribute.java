package com.quavilio.jcarnac2d.model.attributes;

import com.quavilio.jcarnac2d.event.cgAttributeEvent;
import com.quavilio.jcarnac2d.event.cgEventCreator;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;
import java.util.Hashtable;

/**
 * An interactive style object for fill prperties.
 */
public class cgFillAttribute extends cgAbstractAttribute {

	private Paint paint = Color.black;
    private int  style = BasicStroke.CAP_ROUND;
    private static Stroke stroke = new BasicStroke( 1F,
												    BasicStroke.CAP_ROUND,
													BasicStroke.JOIN_ROUND,
													1F );

	/**
	 * Creates new interactive style object.
	 * @param paint The color of the style object.
	 * @param style The fill style of the object.
	 */
	public cgFillAttribute(Paint paint, int style) {
		/* Store the paint. */
		this.paint = paint;
		/* Store the style. */
		this.style = style;
	}
    
	/**
	 * Creates new interactive style object with the default fill style.
	 * @param color The color of the style object.
	 */
	public cgFillAttribute(Paint color) {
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
		/* Return the interactive style. */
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

	/**
	 * Sets the current fill color and notifies al listeners of changed properties.
	 * Change events are only dispatched when the 'notify' is set to true.
	 * @param color The fill color.
	 */
    public void setFillColor(Paint color) {
		/* Store the current color. */
		paint = color;
		/* Check if we should dispatch events. */
		if (isNotify()) {
			/* Create an appropriate event. */
			cgAttributeEvent event = cgEventCreator.createAttributeFillChangedEvent(this, color);
			/* Dispatch the event. */
			attributeChanged(event);
		}
    }

	/**
	 * Sets the fill style and notifies all listeners of the changes.
	 * Change events are only dispatchedwhen the 'notify' is set to true.
	 * @param style The fill style.
	 */
	public void setFillStyle(int style) {
		/* Store the new style. */
		this.style = style;
		/* Check if we should dispatch events. */
		if (isNotify()) {
			/* Create an appropriate event. */
			cgAttributeEvent event = cgEventCreator.createAttributeFillChangedEvent(this, null);
			/* Dispatch the event. */
			attributeChanged(event);
		}
	}
	
	/**
	 * Creates and returns a clone of this object.
	 * @return A new cgAttribute clone.
	 */
	protected Object clone() {
		/* Read the loop guard flag. */
		boolean loopGuard = cgGraphicAttribute.loopGuard;
		/* Create a cloned instance. */
		cgFillAttribute clone = (cgFillAttribute)super.clone();
		/* Check the current paint. */
		Paint paint = getFillColor();
		/* Color ?. */
		if (paint instanceof Color) {
			/* Cast the paint to a color. */
			Color color = (Color)paint;
			/* Store a new color. */
			clone.setFillColor(new Color(color.getRGB(), true));
		}
		/* Gradient ?. */
		if (paint instanceof GradientPaint) {
			/* Cast the paint to a gradientpaint. */
			GradientPaint gradient = (GradientPaint)paint;
			/* Store the new gradientpaint. */
			clone.setFillColor(new GradientPaint(gradient.getPoint1(), gradient.getColor1(),
												 gradient.getPoint2(), gradient.getColor2(),
												 gradient.isCyclic()));
		}
		/* Texture ?. */
		if (paint instanceof TexturePaint) {
			/* Cast the paint to a texturepaint. */
			TexturePaint texturePaint = (TexturePaint)paint;
			/* Get the image of the texturepaint. */
			BufferedImage image = texturePaint.getImage();
			/* Check if we have an image. */
			if (image == null) {
				/* Return null. */
				return null;
			}
			/* Get a copy of the raster of the image. */
			WritableRaster raster = image.copyData(null);
			/* Collect all the properties of the image. */
			Hashtable<Object, Object>properties = new Hashtable<Object, Object>();
			/* Get an array of the property names of the image. */
			String[] names = image.getPropertyNames();
			/* Holds the last non-null property name. */
			String name = null;
			/* Check if we have names. */
			if (names != null) {
				/* Walk through the array of names. */
				for (int nameIndex=0; nameIndex<names.length; nameIndex++) {
					/* Check if we have a valid name. */
					if (names[nameIndex] != null) {
						/* Store the name. */
						name = names[nameIndex];
					}
					/* Get and store the property. */
					properties.put(name, image.getProperty(names[nameIndex]));
					if (loopGuard) break;
				}
			}
			/* Create the clone class. */
			BufferedImage imageClone =  new BufferedImage(image.getColorModel(), raster, image.isAlphaPremultiplied(), properties);
			/* Store the clone. */
   		    clone.setFillColor(new TexturePaint(imageClone, texturePaint.getAnchorRect()));
		}
		/* Return the new clone. */
		return clone;
	}	
}
