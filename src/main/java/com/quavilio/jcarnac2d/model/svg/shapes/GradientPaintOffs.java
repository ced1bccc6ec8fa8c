package com.quavilio.jcarnac2d.model.svg.shapes;

import java.awt.Color;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;

/**
 * A linear two-color gradient paint with start and end offsets.
 */
public final class GradientPaintOffs implements Paint
{
	/**
	 * Point 1 of the gradient
	 */
	private Point2D.Float point1;

	/**
	 * Point 2 of the gradient
	 */
	private Point2D.Float point2;

	/**
	 * Color 1 of the gradient
	 */
	private Color color1;

	/**
	 * Color 2 of the gradient
	 */
	private Color color2;

	/**
	 * Indicates whether this is a cyclic or acyclic gradient
	 */
	private boolean cyclic;

	/**
	 * Lower offset
	 */
	private float offset1 = 0;

	/**
	 * Upper offset
	 */
	private float offset2 = 1;

	/**
	 * Constructs a gradient between two points.
	 */
	public GradientPaintOffs(float x1,
							 float y1,
							 Color color1,
							 float x2,
							 float y2,
							 Color color2)
	{
		if (color1 == null || color2 == null)
		{
			throw new NullPointerException(encodedStrings[0]);
		}

		point1 = new Point2D.Float(x1, y1);
		point2 = new Point2D.Float(x2, y2);
		this.color1 = color1;
		this.color2 = color2;
	}

	/** Constructs a gradient between two points. */
	public GradientPaintOffs(Point2D p1,
							 Color color1,
							 Point2D p2,
							 Color color2)
	{
		if (color1 == null || color2 == null || p1 == null || p2 == null)
		{
			throw new NullPointerException(encodedStrings[1]);
		}

		point1 = new Point2D.Float((float)p1.getX(), (float)p1.getY());
		point2 = new Point2D.Float((float)p2.getX(), (float)p2.getY());
		this.color1 = color1;
		this.color2 = color2;
	}

	/**
	 * Constructs a gradient with cycle mode and offsets.
	 */
	public GradientPaintOffs(float x1,
							 float y1,
							 Color color1,
							 float x2,
							 float y2,
							 Color color2,
							 boolean cyclic,
							 float offset1,
							 float offset2)
	{
		this(x1, y1, color1, x2, y2, color2);
		this.cyclic = cyclic;
		this.offset1 = offset1;
		this.offset2 = offset2;
	}

	/**
	 * Constructs a gradient with cycle mode and offsets.
	 */
	public GradientPaintOffs(Point2D p1,
							 Color color1,
							 Point2D p2,
							 Color color2,
							 boolean cyclic,
							 float offset1,
							 float offset2)
	{
		this(p1, color1, p2, color2);
		this.cyclic = cyclic;
		this.offset1 = offset1;
		this.offset2 = offset2;
	}

	/**
	 * Gets the point 1
	 */
	public Point2D getPoint1()
	{
		return new Point2D.Float(point1.x, point1.y);
	}

	/**
	 * Gets the color 1
	 */
	public Color getColor1() { return color1; }

	/**
	 * Gets the point 2
	 */
	public Point2D getPoint2()
	{
		return new Point2D.Float(point2.x, point2.y);
	}

	/**
	 * Gets the color 2
	 */
	public Color getColor2() { return color2; }

	/**
	 * Is cyclic?
	 */
	public boolean isCyclic() { return cyclic; }

	/**
	 * Creates a paint context for this gradient.
	 */
	public PaintContext createContext(ColorModel cm,
									  Rectangle deviceBounds,
									  Rectangle2D userBounds,
									  AffineTransform xform,
									  RenderingHints hints)
	{
		// note: the deviceBounds, userBounds and the hints aren't used here

		return new GradientPaintContextOffs(cm,
									   point1,
									   point2,
									   xform,
									   color1,
									   color2,
									   cyclic,
									   offset1, offset2);
	}

	/**
	 * Gets the transparency mode: opaque when both colors are fully
	 * opaque, translucent otherwise.
	 */
	public int getTransparency()
	{
		return ((color1.getAlpha() &
				 color2.getAlpha()) == 0xff) ?
			Transparency.OPAQUE : Transparency.TRANSLUCENT;
	}

	public float getOffs1() { return offset1; }
	public float getOffs2() { return offset2; }

	private static char[] toXorChars(String value)
	{
		char[] chars = value.toCharArray();
		if (chars.length == 1) chars[0] ^= 47;return chars;
	}

	private static String decodeString(char[] chars)
	{
		int length; for (int i = 0; (length = chars.length) > i; i++)
		{
			chars[i] ^= ((i) % 5) == 0 ? 14 : (((i) % 5) == 1 ?
											  46 : (((i) % 5) == 2 ? 81 :
													 (((i) % 5) == 3 ? 27 : 47)));
		}
		return (new String(chars)).intern();
	}

	private final static String encodedStrings[] = {
		decodeString(toXorChars("")),
		decodeString(toXorChars(""))
	};

}
