package com.quavilio.jgeo.seismic.view.internal.image;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.quavilio.jcarnac2d.util.cgRect;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

/** Where the bitmap of a seismic image is drawn for each direction, and its size under the bitmap limit. */
class cgRenderCalcTest {

	private static Point2D at(AffineTransform t, double x, double y) {
		return t.transform(new Point2D.Double(x, y), null);
	}

	@Test
	void bitmapIsReducedAndPlacedOverTheClipBox() {
		Graphics2D g = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB).createGraphics();
		cgRect clip = new cgRect(20, 30, 120, 80);

		cgRenderCalc leftToRight = cgRenderCalcFactory.getInstanceOfRenderCalc(1);
		assertEquals(new Dimension(100, 50), leftToRight.getDimension(clip, g, 0));
		// 100 x 50 pixels are more than 1250: every second one is kept
		assertEquals(new Dimension(50, 25), leftToRight.getDimension(clip, g, 1250));
		AffineTransform t = leftToRight.getImageTransformation(clip, g, 1250);
		assertEquals(new Point2D.Double(20, 30), at(t, 0, 0));
		assertEquals(new Point2D.Double(120, 80), at(t, 50, 25));

		// right to left: the first bitmap column lands on the right edge
		t = cgRenderCalcFactory.getInstanceOfRenderCalc(2).getImageTransformation(clip, g, 1250);
		assertEquals(new Point2D.Double(120, 30), at(t, 0, 0));
		assertEquals(new Point2D.Double(20, 80), at(t, 50, 25));

		// top to bottom: the clip box comes with x and y swapped (getClipBox), traces run down
		t = cgRenderCalcFactory.getInstanceOfRenderCalc(4).getImageTransformation(clip, g, 1250);
		assertEquals(new Point2D.Double(30, 20), at(t, 0, 0));
		assertEquals(new Point2D.Double(30, 120), at(t, 50, 0));
	}
}
