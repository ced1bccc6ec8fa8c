/*
 * Wires a container model of a list layer and a quad layer, then follows a shape change upward.
 * The layer reports it as a layer event, and the model wraps that layer event again for its own
 * listeners. A layer listener that also accepts invalidation areas receives newly added shapes as
 * areas. A second test reorders layers within the model and shapes within one layer, then checks
 * the resulting indices. The shapes are instance fields, and JUnit makes a new instance per test
 * method, so no test sees shapes changed by another.
 */
package com.quavilio.jcarnac2d.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quavilio.jcarnac2d.event.cgLayerEvent;
import com.quavilio.jcarnac2d.event.cgLayerEventListener;
import com.quavilio.jcarnac2d.event.cgModelEvent;
import com.quavilio.jcarnac2d.event.cgModelEventListener;
import com.quavilio.jcarnac2d.event.cgShapeEvent;
import com.quavilio.jcarnac2d.model.attributes.cgGraphicAttribute;
import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.model.layers.cgShapeListLayer;
import com.quavilio.jcarnac2d.model.layers.cgShapeQuadLayer;
import com.quavilio.jcarnac2d.model.models.cgContainerModel;
import com.quavilio.jcarnac2d.model.shapes.cgEllipse;
import com.quavilio.jcarnac2d.model.shapes.cgLine;
import com.quavilio.jcarnac2d.model.shapes.cgPolygon;
import com.quavilio.jcarnac2d.model.shapes.cgPolyline;
import com.quavilio.jcarnac2d.model.shapes.cgRectangle;
import com.quavilio.jcarnac2d.util.cgRect;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** A model of layers and shapes: changes reach the listeners, layers and shapes reorder. */
class ModelEventsTest {

	private final cgLine line = new cgLine(0, 0, 10, 10);
	private final cgRectangle rect = new cgRectangle(20, 20, 30, 40);
	private final cgPolygon polygon = new cgPolygon(3, new double[] {50, 60, 55}, new double[] {0, 0, 8});
	private final cgPolyline polyline = new cgPolyline(3, new double[] {0, 5, 10}, new double[] {50, 55, 50});
	private final cgEllipse ellipse = new cgEllipse(80, 80, 5, 3);

	@Test
	void shapeChangeReachesLayerAndModelListeners() {
		cgShapeListLayer list = new cgShapeListLayer();
		cgShapeQuadLayer quad = new cgShapeQuadLayer(new cgRect(0, 0, 100, 100), 3);
		for (cgShape s : new cgShape[] {line, rect, polygon}) {
			s.setAttribute(new cgGraphicAttribute());
			list.addShape(s);
		}
		quad.addShape(polyline);
		quad.addShape(ellipse);
		cgContainerModel model = new cgContainerModel();
		model.addLayer(list);
		model.addLayer(quad);
		assertEquals(3, list.getTotalShapes());
		assertEquals(2, quad.getTotalShapes());
		assertSame(list, model.getLayer(0));

		List<Object> layerEvents = new ArrayList<>();
		List<cgArea> areas = new ArrayList<>();
		// Implements both listener interfaces at once, so the layer can report to it as layer
		// events and as invalidated areas.
		class AreaListener implements cgLayerEventListener, cgInvalidatableArea {
			public void layerInvalidated(cgLayerEvent e) {
				layerEvents.add(e.getSource());
			}
			public void invalidate(cgArea a) {
				areas.add(a);
			}
		}
		list.addLayerEventListener(new AreaListener());
		List<cgModelEvent> modelEvents = new ArrayList<>();
		model.addModelEventListener(new cgModelEventListener() {
			public void modelInvalidated(cgModelEvent e) {
				modelEvents.add(e);
			}
		});

		// One setRectangle call yields two events at each level. The second model event's
		// parameter is a layer event, whose own parameter is the shape event from rect.
		rect.setRectangle(new cgRect(0, 0, 5, 5));
		assertEquals(2, layerEvents.size());
		assertEquals(2, modelEvents.size());
		assertSame(model, modelEvents.get(0).getSource());
		Object shapeEvent = ((cgLayerEvent) modelEvents.get(1).getParameter()).getParameter();
		assertSame(rect, ((cgShapeEvent) shapeEvent).getSource());

		// A shape in the quad layer reaches the same model listener: two more events raise the
		// count from 2 to 4.
		ellipse.rotate(1f);
		assertEquals(4, modelEvents.size());

		// Adding a shape reports one invalidated area, and that area is the added line itself.
		list.addShape(new cgLine(1, 1, 2, 2));
		assertEquals(1, areas.size());
		assertTrue(areas.get(0) instanceof cgLine);

		// With the calculation on, the layer box follows point edits. Moving the polygon's first
		// point to (-10, -20) sets the lower corner. The upper corner takes x 60 from the polygon
		// and y 10 from the line ending at (10, 10).
		list.setBoundingBoxCalculation(true);
		polygon.setPoint(0, -10, -20);
		assertEquals(new cgRect(-10, -20, 60, 10), list.getBoundingBox());
	}

	@Test
	void layersAndShapesReorder() {
		cgShapeListLayer a = new cgShapeListLayer();
		cgShapeListLayer b = new cgShapeListLayer();
		cgShapeListLayer c = new cgShapeListLayer();
		cgContainerModel model = new cgContainerModel();
		model.addLayer(a);
		model.addLayer(b);
		model.addLayer(c);
		// The swap gives c, b, a. setLayerFirst(0) then moves c from index 0 to 2 (b, a, c), and
		// setLayerLast(2) moves it back to 0.
		model.swapLayers(0, 2);
		assertSame(c, model.getLayer(0));
		assertSame(a, model.getLayer(2));
		model.setLayerFirst(0);
		assertSame(c, model.getLayer(2));
		model.setLayerLast(2);
		assertSame(c, model.getLayer(0));

		a.addShape(line);
		a.addShape(rect);
		a.addShape(polygon);
		// Shapes start in insertion order: line, rect, polygon. Moving line to the front gives
		// rect, polygon, line; moving polygon back gives polygon, rect, line.
		a.moveShapeFront(line);
		assertSame(line, a.getShape(2));
		a.moveShapeBack(polygon);
		assertSame(polygon, a.getShape(0));
		// addShapeAtIndex returns the index used, giving polygon, ellipse, rect, line. The swap
		// then exchanges the entries at indices 1 and 3.
		assertEquals(1, a.addShapeAtIndex(ellipse, 1));
		assertSame(ellipse, a.getShape(1));
		a.swapShape(ellipse, line);
		assertSame(line, a.getShape(1));
		assertEquals(3, a.getShapeIndex(ellipse));
	}
}
