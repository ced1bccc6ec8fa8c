/*
 * Builds small models of shapes in layers, renders them through cgJava2DRenderer onto white
 * images, and checks single pixels where the model-to-device mapping should put ink or leave
 * white. The render helper sets graphics, transformation and view filter on the renderer before
 * the model draws. Every test that uses it therefore shares one mapping: model 0..100 onto device
 * 0..200, two pixels per unit, y pointing up. Other tests paint a cgPlotView with a text filter,
 * rotate shapes and a composite, size multi-symbols, compare bounding boxes across transformation
 * kinds, and stretch text with x and y scaled apart.
 */
package com.quavilio.jcarnac2d.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quavilio.jcarnac2d.model.attributes.cgGraphicAttribute;
import com.quavilio.jcarnac2d.model.interfaces.cgLayer;
import com.quavilio.jcarnac2d.model.interfaces.cgModelRenderer;
import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.model.interfaces.cgViewFilter;
import com.quavilio.jcarnac2d.model.layers.cgShapeListLayer;
import com.quavilio.jcarnac2d.model.models.cgContainerModel;
import com.quavilio.jcarnac2d.model.shapes.cgAnchoredShape;
import com.quavilio.jcarnac2d.model.shapes.cgCompositeShape;
import com.quavilio.jcarnac2d.model.shapes.cgEllipse;
import com.quavilio.jcarnac2d.model.shapes.cgLine;
import com.quavilio.jcarnac2d.model.shapes.cgMultiSymbol;
import com.quavilio.jcarnac2d.model.shapes.cgPolygon;
import com.quavilio.jcarnac2d.model.shapes.cgRectangle;
import com.quavilio.jcarnac2d.model.shapes.cgRichText;
import com.quavilio.jcarnac2d.model.shapes.cgText;
import com.quavilio.jcarnac2d.util.SquareSymbolPainter;
import com.quavilio.jcarnac2d.util.cgPiecewiseTransformationX;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTextViewFilter;
import com.quavilio.jcarnac2d.util.cgTransformation;
import com.quavilio.jcarnac2d.view.cgPlotView;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

/** Rendering a model with cgJava2DRenderer into an image. */
class Java2DRenderTest {

	/**
	 * Gathers the four settings the tests vary into one attribute; fill style 1 is what the filled
	 * shapes below use.
	 */
	private static cgGraphicAttribute attribute(Color line, Color fill, int fillStyle, float width) {
		cgGraphicAttribute a = new cgGraphicAttribute();
		a.setLineColor(line);
		a.setFillColor(fill);
		a.setFillStyle(fillStyle);
		a.setLineWidth(width);
		return a;
	}

	/**
	 * Fills the image white first so any pixel the model leaves untouched reads as Color.WHITE.
	 * With the true flag, model y 30 becomes device row 200 - 2 * 30 = 140. A null filter lets
	 * every shape and layer draw.
	 */
	private static BufferedImage render(cgContainerModel model, cgViewFilter filter) {
		BufferedImage img = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 200, 200);
		cgRect modelRect = new cgRect(0, 0, 100, 100);
		cgJava2DRenderer r = new cgJava2DRenderer();
		r.reset();
		r.setGraphics(g);
		r.setTransformation(new cgTransformation(modelRect, new cgRect(0, 0, 200, 200), true));
		r.setViewFilter(filter);
		model.render(r, modelRect);
		// The graphics is disposed only after the model has drawn into it; the returned image
		// keeps the pixels.
		g.dispose();
		return img;
	}

	@Test
	void shapesLandWhereTheTransformationPutsThem() {
		cgRectangle rect = new cgRectangle(20, 20, 30, 40);
		rect.setAttribute(attribute(Color.BLACK, Color.RED, 1, 1));
		cgEllipse ring = new cgEllipse(70, 70, 10, 10);
		ring.setAttribute(attribute(Color.BLUE, Color.GREEN, 2, 4));
		cgLine line = new cgLine(0, 90, 100, 90);
		line.setAttribute(attribute(Color.MAGENTA, Color.MAGENTA, 1, 3));
		cgPolygon triangle = new cgPolygon(3, new double[] {60, 90, 75}, new double[] {10, 10, 30});
		triangle.setAttribute(attribute(Color.BLACK, Color.ORANGE, 1, 1));
		cgShapeListLayer layer = new cgShapeListLayer();
		for (cgShape s : new cgShape[] {rect, ring, line, triangle}) {
			layer.addShape(s);
		}
		cgContainerModel model = new cgContainerModel();
		model.addLayer(layer);

		BufferedImage img = render(model, null);
		// model y grows upwards: (25, 30) lands at device (50, 200 - 60)
		assertEquals(Color.RED.getRGB(), img.getRGB(50, 140));
		// Device x 70 is model x 35, outside the rectangle, so the background shows.
		assertEquals(Color.WHITE.getRGB(), img.getRGB(70, 140));
		// fill style 2: the ring is outlined, not filled
		assertEquals(Color.BLUE.getRGB(), img.getRGB(160, 60));
		// Device (140, 60) is model (70, 70), the ring's centre.
		assertEquals(Color.WHITE.getRGB(), img.getRGB(140, 60));
		// The line at model y 90 crosses device row 20; device x 100 is its model midpoint x 50.
		assertEquals(Color.MAGENTA.getRGB(), img.getRGB(100, 20));
		// Device (150, 170) is model (75, 15), inside the triangle below its apex at (75, 30).
		assertEquals(Color.ORANGE.getRGB(), img.getRGB(150, 170));

		// The shape filter returns false only for rect, so the rectangle's pixel turns white while
		// the triangle still draws.
		BufferedImage vetoed = render(model, new cgViewFilter() {
			public boolean filter(cgModelRenderer renderer, cgShape shape, cgRect area) {
				return shape != rect;
			}
			public boolean filter(cgModelRenderer renderer, cgLayer l, cgRect area) {
				return true;
			}
		});
		assertEquals(Color.WHITE.getRGB(), vetoed.getRGB(50, 140));
		assertEquals(Color.ORANGE.getRGB(), vetoed.getRGB(150, 170));
	}

	@Test
	void textFilterHidesAnOverlappingTextInAYUpView() {
		cgShapeListLayer layer = new cgShapeListLayer();
		Color[] colors = {Color.RED, Color.BLUE};
		for (int i = 0; i < 2; i++) {
			// Each text is offset by only 3 and 2 model units from the one before, so their 40 by
			// 10 boxes overlap.
			cgText text = new cgText(20 + 3 * i, 50 + 2 * i, 40, 10, "Text" + i, false, false);
			cgGraphicAttribute a = attribute(colors[i], colors[i], 1, 1);
			a.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 14));
			text.setAttribute(a);
			layer.addShape(text);
		}
		cgContainerModel model = new cgContainerModel();
		model.addLayer(layer);
		// The view gets the same y-up mapping as render() and is sized to the image, so paint
		// covers all 200 by 200 pixels.
		cgPlotView view = new cgPlotView(model, new cgTransformation(new cgRect(0, 0, 100, 100), new cgRect(0, 0, 200, 200), true));
		view.setSize(200, 200);
		view.setViewFilter(new cgTextViewFilter(view));
		BufferedImage img = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		view.paint(g);
		g.dispose();
		// Records whether each text colour appears anywhere in the image as an exact RGB match.
		boolean red = false, blue = false;
		for (int y = 0; y < 200; y++) {
			for (int x = 0; x < 200; x++) {
				red |= img.getRGB(x, y) == Color.RED.getRGB();
				blue |= img.getRGB(x, y) == Color.BLUE.getRGB();
			}
		}
		assertTrue(red);
		assertFalse(blue, "the second text overlaps the first");
	}

	@Test
	void compositeRotatedBackToZeroIsDrawnUnrotated() {
		cgRectangle rect = new cgRectangle(20, 10, 40, 20);
		rect.setAttribute(attribute(Color.RED, Color.RED, 1, 1));
		cgCompositeShape group = new cgCompositeShape();
		group.addShape(rect);
		// The second call sets the angle back to 0 rather than adding to 1.5, so the pixels
		// checked are those of the unrotated rectangle.
		group.rotate(1.5f);
		group.rotate(0f);
		cgShapeListLayer layer = new cgShapeListLayer();
		layer.addShape(group);
		cgContainerModel model = new cgContainerModel();
		model.addLayer(layer);

		BufferedImage img = render(model, null);
		// the corners (21, 11) and (39, 19) are inside the rectangle again
		assertEquals(Color.RED.getRGB(), img.getRGB(42, 178));
		assertEquals(Color.RED.getRGB(), img.getRGB(78, 162));
	}

	@Test
	void aQuarterTurnClockwiseTurnsShapesClockwise() {
		cgTransformation turn = new cgTransformation();
		turn.rotate(-Math.PI / 2); // an exact quarter turn: its x-scale is 0
		cgRectangle rect = new cgRectangle(20, 10, 40, 20);
		// The shape's rotation angle must come out right even though the matrix's x-scale is
		// exactly 0.
		rect.applyTransformation(turn);
		assertEquals(-1, Math.sin(rect.getRotationAngle()), 1e-6); // a turn of -90 degrees, not +90
		cgText text = new cgText(20, 50, 40, 10, "Text", false, false);
		text.applyTransformation(turn);
		assertEquals(-1, Math.sin(text.getRotationAngle()), 1e-6);
	}

	@Test
	void multiSymbolGivenASizeAfterAZeroOneDrawsItsSymbols() {
		// Symbols at (25, 50) and (75, 50). The zeros leave them without a size until setSize
		// gives them 10 by 10. Their centres map to device (50, 100) and (150, 100), the pixels
		// checked.
		cgMultiSymbol symbols = new cgMultiSymbol(new double[] {25, 75}, new double[] {50, 50}, 2, 0, 0, 0,
				new SquareSymbolPainter(), false, false);
		symbols.setSize(10, 10);
		symbols.setAttribute(attribute(Color.RED, Color.RED, 1, 1));
		cgShapeListLayer layer = new cgShapeListLayer();
		layer.addShape(symbols);
		cgContainerModel model = new cgContainerModel();
		model.addLayer(layer);

		BufferedImage img = render(model, null);
		assertEquals(Color.RED.getRGB(), img.getRGB(50, 100));
		assertEquals(Color.RED.getRGB(), img.getRGB(150, 100));
	}

	@Test
	void multiSymbolBoxInAPiecewiseViewHoldsOnlyItsSymbols() {
		cgMultiSymbol symbols = new cgMultiSymbol(new double[] {50, 70}, new double[] {50, 60}, 2, 4, 4, 0,
				new SquareSymbolPainter(), false, false);
		// the same box as in the plain view of the same scale, not one that reaches the origin
		cgRect plain = symbols.getBoundingBox(new cgTransformation(2, 2, 0, 0));
		// The expected box is the two points widened by 2 on each side: x from 50 - 2 = 48 to 70 +
		// 2 = 72, y from 50 - 2 = 48 to 60 + 2 = 62.
		assertEquals(new cgRect(48, 48, 72, 62), plain);
		// A piecewise transformation built on the same scale-2 matrix must report the very same
		// box.
		assertEquals(plain, symbols.getBoundingBox(new cgPiecewiseTransformationX(new AffineTransform(2, 0, 0, 2, 0, 0))));
	}

	@Test
	void textLinesStayInTheirBoxWhenTheViewScalesXAndYApart() throws Exception {
		// two lines of 10 point text, about 23 model units high and 25 wide, anchored at the top left
		cgAnchoredShape[] texts = {new cgRichText(10, 80, 60, 0f, 1, "<t><p>Hello</p><p>World</p></t>", false, false),
				new cgText(10, 80, 60, 24, 1, new String[] {"Hello", "World"}, false, false)};
		for (cgAnchoredShape text : texts) {
			cgGraphicAttribute a = attribute(Color.RED, Color.RED, 1, 1);
			a.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 10));
			text.setAttribute(a);
			BufferedImage img = new BufferedImage(400, 200, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = img.createGraphics();
			g.setColor(Color.WHITE);
			g.fillRect(0, 0, 400, 200);
			cgJava2DRenderer r = new cgJava2DRenderer();
			r.reset();
			r.setGraphics(g);
			// x is scaled by 4, y by 2: the box spans device rows 40 to about 88
			r.setTransformation(new cgTransformation(new cgRect(0, 0, 100, 100), new cgRect(0, 0, 400, 200), true, false));
			// The shape is drawn straight through the renderer, with no layer or model around it.
			r.render(text, new cgRect(0, 0, 100, 100));
			g.dispose();
			// Tracks the right-most and lowest non-white pixels. If nothing draws, both stay -1
			// and the first assertion fails.
			int right = -1, bottom = -1;
			for (int y = 0; y < 200; y++) {
				for (int x = 0; x < 400; x++) {
					if (img.getRGB(x, y) != Color.WHITE.getRGB()) {
						right = Math.max(right, x);
						bottom = Math.max(bottom, y);
					}
				}
			}
			// At four pixels per unit, text starting at model x 10 and about 25 units wide ends
			// near device 40 + 100 = 140. Scaled by only 2, it would end near 70, below the
			// threshold of 120.
			assertTrue(right > 120, "the text is four times as wide as in the model");
			// The box top at model y 80 is device row 40, and its 24 units reach row 88, so ink at
			// row 90 or below means the second line spilled out.
			assertTrue(bottom < 90, "the second line stays inside the box");
		}
	}
}
