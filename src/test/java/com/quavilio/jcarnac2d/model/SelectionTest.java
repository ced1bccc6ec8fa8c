/*
 * Picks shapes from a one-layer model holding a line and a rectangle through the static methods of
 * cgModelSelection and cgDeviceSelection, then checks what the callback receives. The
 * transformation scales by 2, so device (50, 40) is model (25, 20), on the rectangle's lower edge.
 * In a point pick the callback sees the layer, then the hit shape and its outline, and finally
 * null. A false return from the shape callback ends a rectangle pick early. The last test drives
 * the intersection strategy directly against a quadratic curve.
 */
package com.quavilio.jcarnac2d.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quavilio.jcarnac2d.model.attributes.cgGraphicAttribute;
import com.quavilio.jcarnac2d.model.interfaces.cgLayer;
import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.model.layers.cgShapeListLayer;
import com.quavilio.jcarnac2d.model.models.cgContainerModel;
import com.quavilio.jcarnac2d.model.shapes.cgLine;
import com.quavilio.jcarnac2d.model.shapes.cgPolygon;
import com.quavilio.jcarnac2d.model.shapes.cgRectangle;
import com.quavilio.jcarnac2d.selection.cgDeviceSelection;
import com.quavilio.jcarnac2d.selection.cgModelSelection;
import com.quavilio.jcarnac2d.selection.cgPickingRenderer;
import com.quavilio.jcarnac2d.selection.cgSelectorCallback;
import com.quavilio.jcarnac2d.selection.strategy.cgIntersectShapeSelectionStrategy;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;

import java.awt.Shape;
import java.awt.geom.QuadCurve2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Picking shapes by point, rectangle and polygon, in model and in device coordinates. */
class SelectionTest {

	private final cgLine line = new cgLine(0, 0, 10, 10);
	private final cgRectangle rect = new cgRectangle(20, 20, 30, 40);
	private final cgShapeListLayer layer = new cgShapeListLayer();
	private final cgContainerModel model = new cgContainerModel();
	private final cgTransformation t = new cgTransformation(2, 2, 0, 0);
	/**
	 * Both flags, so rectangle and polygon picks report shapes they cross as well as shapes they
	 * enclose.
	 */
	private final int mode = cgPickingRenderer.INTERSECTS_PICKING | cgPickingRenderer.CONTAINS_PICKING;

	SelectionTest() {
		line.setAttribute(new cgGraphicAttribute());
		rect.setAttribute(new cgGraphicAttribute());
		layer.addShape(line);
		layer.addShape(rect);
		model.addLayer(layer);
	}

	/** Records the callbacks; returns false after stopAfter shapes. */
	static class Recorder implements cgSelectorCallback {
		final List<Object> calls = new ArrayList<>();
		int stopAfter = Integer.MAX_VALUE;
		/**
		 * Returns true for the final null, and while the number of shapes recorded so far, this
		 * one included, is below stopAfter. With stopAfter 1, the first shape already returns
		 * false.
		 */
		public boolean shapeSelected(cgShape s) {
			calls.add(s);
			return s == null || calls.stream().filter(c -> c instanceof cgShape).count() < stopAfter;
		}
		public boolean shapeSelected(cgLayer l) {
			calls.add(l);
			return true;
		}
		public boolean shapeSelected(Shape outline) {
			calls.add(outline);
			return true;
		}
	}

	@Test
	void pickByPointReportsLayerShapeOutlineThenNull() {
		Recorder r = new Recorder();
		// Model (5, 5) lies on the line from (0, 0) to (10, 10), so that line is the only shape
		// hit.
		cgModelSelection.selectByPoint(model, t, 5, 5, 1, 1, r, null);
		assertEquals(4, r.calls.size());
		assertSame(layer, r.calls.get(0));
		assertSame(line, r.calls.get(1));
		assertTrue(r.calls.get(2) instanceof Shape);
		assertNull(r.calls.get(3));

		// fills are ignored: the inside of the rectangle is no hit, its edge is
		Recorder inside = new Recorder();
		// (25, 30) lies inside the rectangle, away from its edges, and only one callback arrives.
		cgModelSelection.selectByPoint(model, t, 25, 30, 1, 1, inside, null);
		assertEquals(1, inside.calls.size());
		Recorder edge = new Recorder();
		// Device (50, 40) divided by the scale of 2 is model (25, 20), on the rectangle's edge at
		// y 20; index 1 comes right after the layer report.
		cgDeviceSelection.selectByPoint(model, t, 50, 40, 2, 2, edge, null);
		assertSame(rect, edge.calls.get(1));

		// An unselectable line is passed over, leaving a single callback as in the miss inside the
		// rectangle.
		line.setSelectable(false);
		Recorder skipped = new Recorder();
		cgModelSelection.selectByPoint(model, t, 5, 5, 1, 1, skipped, null);
		assertEquals(1, skipped.calls.size());
	}

	@Test
	void pickByRectangleAndPolygon() {
		Recorder both = new Recorder();
		// The rectangle from (-5, -5) to (35, 45) encloses both the line and the rectangle.
		cgModelSelection.selectByRect(model, t, new cgRect(-5, -5, 35, 45), both, null, mode);
		assertTrue(both.calls.contains(line));
		assertTrue(both.calls.contains(rect));

		Recorder first = new Recorder();
		first.stopAfter = 1;
		cgModelSelection.selectByRect(model, t, new cgRect(-5, -5, 35, 45), first, null, mode);
		// Only one shape gets recorded, because the callback's false return stops the pick.
		assertEquals(1, first.calls.stream().filter(c -> c instanceof cgShape).count());

		Recorder device = new Recorder();
		// Device (30, 30) to (70, 90) is model (15, 15) to (35, 45). It holds the rectangle but
		// misses the line, which ends at (10, 10).
		cgDeviceSelection.selectByRect(model, t, new cgRect(30, 30, 70, 90), device, null, mode);
		assertTrue(device.calls.contains(rect));
		assertTrue(!device.calls.contains(line));

		// The triangle's long side, x + y = 12, cuts the line, whose points run from sum 0 to sum
		// 20. It stays far from the rectangle's nearest corner (20, 20).
		cgPolygon area = new cgPolygon(3, new double[] {-2, 14, -2}, new double[] {-2, -2, 14});
		Recorder poly = new Recorder();
		cgModelSelection.selectByPolygon(model, t, area, poly, null, mode);
		assertTrue(poly.calls.contains(line));
		assertTrue(!poly.calls.contains(rect));
	}

	@Test
	void aCurveHitsBoxesOnItsTrueOutlineUpToItsEnd() {
		// the curve peaks at (10,10) and ends at (20,0)
		Shape curve = new QuadCurve2D.Double(0, 0, 10, 20, 20, 0);
		cgIntersectShapeSelectionStrategy strategy = new cgIntersectShapeSelectionStrategy();
		// The curve peaks at y = 2 * 0.5 * 0.5 * 20 = 10, half its control point's height. A box
		// at y 9 to 11 meets it, while one at 14 to 16 lies between the curve and the control
		// point.
		strategy.setDeviceShape(new Rectangle2D.Double(9, 9, 2, 2), null);
		assertTrue(strategy.pick(curve, false));
		strategy.setDeviceShape(new Rectangle2D.Double(9, 14, 2, 2), null);
		assertTrue(!strategy.pick(curve, false));
		// A thin box around the end point (20, 0) still hits, so the outline is followed right to
		// its last point.
		strategy.setDeviceShape(new Rectangle2D.Double(19.8, -0.5, 1, 0.6), null);
		assertTrue(strategy.pick(curve, false));
	}
}
