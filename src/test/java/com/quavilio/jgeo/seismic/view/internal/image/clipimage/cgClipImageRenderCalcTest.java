package com.quavilio.jgeo.seismic.view.internal.image.clipimage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quavilio.jcarnac2d.model.cgJava2DRenderer;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;
import com.quavilio.jgeo.seismic.view.internal.image.cgRenderCalcFactory;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

/** A clipped seismic image draws only the part of its bitmap inside the clip bounds. */
class cgClipImageRenderCalcTest {

	@Test
	void onlyTheClippedPartOfTheBitmapIsDrawn() {
		BufferedImage bitmap = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 10; x++) {
			for (int y = 0; y < 10; y++) {
				bitmap.setRGB(x, y, new Color(20 * x, 20 * y, 100).getRGB());
			}
		}
		BufferedImage device = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = device.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 40, 40);
		cgJava2DRenderer renderer = new cgJava2DRenderer();
		renderer.setGraphics(g);

		cgClipImageRenderCalc calc = new cgClipImageRenderCalc();
		// the bitmap covers the clip box at (10, 10); the clip keeps columns 2-5 and rows 3-7
		calc.drawClippedImageToGraphics(renderer, new cgRect(0, 0, 10, 10), new cgRect(2, 3, 6, 8), bitmap,
				cgRenderCalcFactory.getInstanceOfRenderCalc(1), new cgRect(10, 10, 20, 20), 0);

		assertEquals(bitmap.getRGB(3, 4), device.getRGB(13, 14));
		assertEquals(bitmap.getRGB(5, 7), device.getRGB(15, 17));
		assertEquals(Color.WHITE.getRGB(), device.getRGB(11, 14));
		assertEquals(Color.WHITE.getRGB(), device.getRGB(13, 18));

		// clip bounds must lie inside the model limits
		assertTrue(calc.isRect1EntirelyInsideRect2(new cgRect(2, 3, 6, 8), new cgRect(0, 0, 10, 10)));
		assertFalse(calc.isRect1EntirelyInsideRect2(new cgRect(2, 3, 12, 8), new cgRect(0, 0, 10, 10)));
	}

	/** A renderer without Graphics2D (as when exporting to CGM) that keeps what it is given to draw. */
	private static class NoGraphicsRenderer extends cgJava2DRenderer {
		BufferedImage image;
		cgTransformation transformation;

		@Override
		public Graphics2D getGraphics() {
			return null;
		}

		@Override
		public void drawImage(double x, double y, cgTransformation trans, Image img) {
			transformation = trans;
			image = (BufferedImage) img;
		}
	}

	/** Without Graphics2D the clipped part is cut out of the bitmap; the clip box starts right of and below the bitmap origin. */
	@Test
	void withoutGraphicsTheCutOutPartHoldsTheClipPlacedWhereGraphicsWouldDrawIt() {
		BufferedImage bitmap = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 10; x++) {
			for (int y = 0; y < 10; y++) {
				bitmap.setRGB(x, y, new Color(20 * x, 20 * y, 100).getRGB());
			}
		}
		NoGraphicsRenderer renderer = new NoGraphicsRenderer();
		new cgClipImageRenderCalc().drawClippedImageToGraphics(renderer, new cgRect(0, 0, 10, 10), new cgRect(2, 3, 6, 8),
				bitmap, cgRenderCalcFactory.getInstanceOfRenderCalc(1), new cgRect(10, 10, 20, 20), 0);
		BufferedImage part = renderer.image;
		assertEquals(4, part.getWidth());
		assertEquals(5, part.getHeight());
		assertEquals(bitmap.getRGB(2, 3), part.getRGB(0, 0));
		assertEquals(bitmap.getRGB(5, 7), part.getRGB(3, 4));
		// as on Graphics2D above: bitmap pixel (2, 3), the first of the part, lands at (12, 13)
		assertEquals(new Point2D.Double(12, 13), renderer.transformation.transform(new Point2D.Double(0, 0), null));
		assertEquals(new Point2D.Double(16, 18), renderer.transformation.transform(new Point2D.Double(4, 5), null));
	}
}
