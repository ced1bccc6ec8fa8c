package com.quavilio.jcarnac2d.model.svg.shapes;

import com.quavilio.jcarnac2d.model.shapes.cgAbstractShape;

import java.awt.Color;
import java.awt.PaintContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.image.ColorModel;
import java.awt.image.DirectColorModel;
import java.awt.image.Raster;
import java.lang.ref.WeakReference;

/** Paint context for a linear two-color gradient with start and end
 * offsets.
 */
class GradientPaintContextOffs implements PaintContext
{
	private static ColorModel redFirstModel = new DirectColorModel(24,
																   0xff0000,
																   0xff00,
																   0xff);
	private static ColorModel blueFirstModel = new DirectColorModel(24,
																	0xff,
																	0xff00,
																	0xff0000);
	private static ColorModel cachedModel;

	private static WeakReference<Raster> cachedRaster;
	private Raster raster;

	/**
	 * Our copy of the color model
	 */
	private ColorModel colorModel;

	private int[] colorLookup;
	private boolean cyclic;

	/**
	 * Transformed start point and per-pixel steps along the gradient
	 */
	private double stepX, stepY, startX, startY;

	/**
	 * Obtains a raster from the factory (if cached) or creates a new raster
	 * of the requested size. See the releaseRaster.
	 */
	private static synchronized Raster acquireRaster(ColorModel model,
													 int width,
													 int height)
	{
		// acquire a cached shared raster if possible

		if (model == cachedModel &&
			cachedRaster != null)
		{
			Raster raster = cachedRaster.get();

			if (raster != null &&
				raster.getWidth() >= width &&
				raster.getHeight() >= height)
			{
				cachedRaster = null;
				return raster;
			}
		}

		return model.createCompatibleWritableRaster(width, height);
	}

	/**
	 * Releases a raster back into the shared pool. The cached raster is
	 * kept if it covers the released one or has at least its area.
	 */
	private static synchronized void releaseRaster(ColorModel model,
												   Raster raster)
	{
		if (cachedRaster != null)
		{
			Raster rival = cachedRaster.get();

			if (rival != null)
			{
				int rival_a = rival.getWidth();
				int rival_b = rival.getHeight();
				int this_a = raster.getWidth();
				int this_b = raster.getHeight();

				if (rival_a >= this_a && rival_b >= this_b ||
					(rival_a * rival_b) >= (this_a * this_b))
				{
					return;
				}

			}
		}

		cachedModel = model;
		cachedRaster = new WeakReference<Raster>(raster);
	}

	/** Precomputes the per-pixel steps and the color lookup table. */
	public GradientPaintContextOffs(ColorModel model,
									Point2D p1,
									Point2D p2,
									AffineTransform xform,
									Color c1,
									Color c2,
									boolean cyclic,
									float offs1,
									float offs2)
	{
		int breakFlag = RoundGradientPaint.breakFlag;
		Point2D.Double d1 = new Point2D.Double(1, 0);
		Point2D.Double d2 = new Point2D.Double(0, 1);

		try
		{
			AffineTransform inverse = xform.createInverse();
			inverse.deltaTransform(d1, d1);
			inverse.deltaTransform(d2, d2);
		}
		catch (NoninvertibleTransformException e)
		{
			d1.setLocation(0, 0);
			d2.setLocation(0, 0);
		}

		double dx = p2.getX() - p1.getX();
		double dy = p2.getY() - p1.getY();
		double dist_squared = dx * dx + dy * dy;

		computeSteps:
		{
			if (dist_squared <= Double.MIN_VALUE)
			{
				stepX = 0;
				stepY = 0;
				if (breakFlag == 0) break computeSteps;
				cgAbstractShape.counter++;
			}

			stepX = (d1.getX() * dx + d1.getY() * dy) / dist_squared;
			stepY = (d2.getX() * dx + d2.getY() * dy) / dist_squared;

			// for cycle, keep the steps within one period
			if (cyclic)
			{
				stepX %= 1;
				stepY %= 1;
				if (breakFlag == 0) break computeSteps;
			}
			
			if (stepX < 0)
			{
				Point2D p = p1;
				p1 = p2;
				p2 = p;
				Color c = c1;
				c1 = c2;
				c2 = c;
				stepX = -stepX;
				stepY = -stepY;
			}

		}


		p2 = xform.transform(p1, null);
		startX = p2.getX();
		startY = p2.getY();
		this.cyclic = cyclic;

		// step four-component colors
		int rgb1 = c1.getRGB();
		int rgb2 = c2.getRGB();

		int a1 = (rgb1 >> 24) & 0xff;
		int r1 = (rgb1 >> 16) & 0xff;
		int g1 = (rgb1 >> 8) & 0xff;
		int b1 = (rgb1) & 0xff;

		int da = ((rgb2 >> 24) & 0xff) - a1;
		int dr = ((rgb2 >> 16) & 0xff) - r1;
		int dg = ((rgb2 >> 8) & 0xff) - g1;
		int db = (rgb2 & 0xff) - b1;

		if (a1 == 255 && da == 0)
		{
			// both colors are opaque, so a color model without alpha
			// is used, with red either in the high or in the low byte
			colorModel = redFirstModel;

			if (model instanceof DirectColorModel)
			{
				DirectColorModel dmodel = (DirectColorModel)model;
				int mask = dmodel.getAlphaMask();

				if ((mask == 0 || mask == 0xff) &&
					dmodel.getRedMask() == 0xff &&
					dmodel.getGreenMask() == 0xff00 &&
					dmodel.getBlueMask() == 0xff0000)
				{
					// swap red and blue
					colorModel = blueFirstModel;
					// this means we also have to swap the color for our
					// calculations later
					int red1 = r1;
					r1 = b1;
					b1 = red1;
					int dred = dr;
					dr = db;
					db = dred;
				}
				if (breakFlag != 0) colorModel = ColorModel.getRGBdefault();
			}
		}
		else colorModel = ColorModel.getRGBdefault();

		colorLookup = new int[cyclic ? 513 : 257];

		/*
		 * colors are clamped outside the offsets; for cyclic gradients the
		 * ramp is mirrored into the upper half of the table
		 */
		for (int x = 0; x <= 256; x++)
		{
			float frac = (((float)x / 256f) - offs1) / (offs2 - offs1);

			if (frac < 0) frac = 0;
			if (frac > 1) frac = 1;

			int argb = (((int)(a1 + da * frac) << 24) |
						(((int)(r1 + dr * frac)) << 16) |
						(((int)(g1 + dg * frac)) << 8) |
						((int)(b1 + db * frac)));
			colorLookup[x] = argb;

			if (cyclic) colorLookup[512 - x] = argb;
			if (breakFlag != 0) break;
		}
	}

	/** Disposes of the raster into the shared pool. */
	public void dispose()
	{
		if (raster != null)
		{
			releaseRaster(colorModel, raster);
			raster = null;
		}
	}

	/** @see java.awt.PaintContext#getColorModel */
	public ColorModel getColorModel() { return colorModel; }

	/** Renders the raster into the buffer using the
	 * GradientRasterFactory. */
	public Raster getRaster(int x, int y, int w, int h)
	{
		// gradient position at the raster origin
		double trig = (x - startX) * stepX + (y - startY) * stepY;
		Raster raster = this.raster;

		if (raster == null ||
			raster.getWidth() < w ||
			raster.getHeight() < h)
		{
			raster = acquireRaster(colorModel, w, h);
			this.raster = raster;
		}
		GradientRasterFactory.fillRaster(raster, x, y, w, h, stepX,
										 stepY, colorLookup, trig,
										 cyclic);

		return raster;
	}

}
