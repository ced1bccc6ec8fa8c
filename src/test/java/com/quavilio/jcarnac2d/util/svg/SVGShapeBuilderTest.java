/*
 * Parses small SVG documents from byte streams with the builder from SVGShapeBuilderFactory,
 * adding shapes to a cgShapeListLayer. The tests then walk the layer's shapes. The first test
 * counts shape kinds and checks that a gradient fill arrives as a CarnacLinearGradientPaint. It
 * also checks that every shape's bounds lie inside the box that build returns, a box that includes
 * stroke widths. The second test checks that a text with a styled tspan becomes one cgText per
 * run, in left-to-right order without overlap.
 */
package com.quavilio.jcarnac2d.util.svg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.model.layers.cgShapeListLayer;
import com.quavilio.jcarnac2d.model.shapes.cgText;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;
import com.quavilio.jcarnac2d.util.svg.shapes.CarnacLinearGradientPaint;
import com.quavilio.jcarnac2d.util.svg.shapes.Ellipse;
import com.quavilio.jcarnac2d.util.svg.shapes.Path;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;

import org.junit.jupiter.api.Test;

/** SVG read through Batik into model shapes. */
class SVGShapeBuilderTest {

	@Test
	void buildsShapesIntoLayerAndBoundsThem() throws Exception {
		String svg = "<svg xmlns='http://www.w3.org/2000/svg' width='200' height='100' viewBox='0 0 200 100'>"
				+ "<defs><linearGradient id='g'><stop offset='0' stop-color='red'/><stop offset='1' stop-color='blue'/></linearGradient></defs>"
				+ "<rect x='10' y='10' width='50' height='30' fill='url(#g)' stroke='black'/>"
				+ "<ellipse cx='100' cy='50' rx='20' ry='10' fill='green'/>"
				+ "<path d='M 150 10 L 190 10 L 170 40 Z' fill='none' stroke='blue' stroke-width='2'/>"
				+ "<text x='20' y='80' font-size='12'>Hello</text></svg>";
		cgShapeListLayer layer = new cgShapeListLayer();
		// build fills the layer as it goes and returns one box that must contain every shape it
		// added.
		cgRect box = SVGShapeBuilderFactory.getShapeBuilder().build(
				new ByteArrayInputStream(svg.getBytes(StandardCharsets.UTF_8)), layer);

		int ellipses = 0, paths = 0, texts = 0, gradients = 0;
		for (Iterator<cgShape> it = layer.getShapes(); it.hasNext();) {
			cgShape s = it.next();
			if (s instanceof Ellipse) {
				ellipses++;
				// With an identity cgTransformation the ellipse keeps its SVG coordinates: cx 100
				// minus rx 20 gives the left edge 80, and cy 50 plus ry 10 gives the bottom 60.
				cgRect b = s.getBoundingBox(new cgTransformation());
				assertEquals(80, b.getMinX(), 1e-6);
				assertEquals(60, b.getMaxY(), 1e-6);
			}
			if (s instanceof Path) paths++;
			if (s instanceof cgText) {
				texts++;
				assertEquals("Hello", ((cgText) s).getText());
			}
			if (s.getAttribute().getFillColor() instanceof CarnacLinearGradientPaint) gradients++;
			cgRect b = s.getBoundingBox(new cgTransformation());
			assertTrue(b.getMinX() >= box.getMinX() && b.getMaxX() <= box.getMaxX()
					&& b.getMinY() >= box.getMinY() && b.getMaxY() <= box.getMaxY(), s + " outside " + box);
		}
		assertEquals(1, ellipses);
		assertEquals(1, texts);
		assertEquals(1, gradients);
		// Only a lower bound is checked for Path shapes, unlike the exact counts above.
		assertTrue(paths >= 2);
		assertEquals(9.0, box.getMinY(), 1e-6); // the stroked triangle's top
		// 191.87 is the mitre tip at the triangle's vertex (190,10). The corner there is about 56
		// degrees, so with half the stroke width at 1 the tip lies 1/sin(28.2°) ≈ 2.12 out along
		// the bisector (0.88,-0.47). That gives x = 190 + 1.87 and y = 10 - 1.0, which is also the
		// 9.0 top above.
		assertEquals(191.87, box.getMaxX(), 0.01);
	}

	@Test
	void textWithStyledSpanGivesEachRunOnce() throws Exception {
		String svg = "<svg xmlns='http://www.w3.org/2000/svg' width='200' height='100'>"
				+ "<text x='20' y='80' font-size='12'>ab<tspan fill='red'>cd</tspan></text></svg>";
		cgShapeListLayer layer = new cgShapeListLayer();
		SVGShapeBuilderFactory.getShapeBuilder().build(new ByteArrayInputStream(svg.getBytes(StandardCharsets.UTF_8)), layer);
		StringBuilder texts = new StringBuilder();
		// left holds the right edge of the previous run; every run must start at or after it,
		// which fixes "ab" before "cd".
		double left = 0;
		for (Iterator<cgShape> it = layer.getShapes(); it.hasNext();) {
			cgText t = (cgText) it.next();
			texts.append(t.getText()).append('|');
			cgRect b = t.getBoundingBox(new cgTransformation());
			assertTrue(b.getMinX() >= left - 1e-6, t.getText() + " overlaps the run before it");
			left = b.getMaxX();
		}
		assertEquals("ab|cd|", texts.toString());
	}
}
