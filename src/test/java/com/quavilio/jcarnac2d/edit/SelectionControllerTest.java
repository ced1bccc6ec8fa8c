/*
 * Drives a selection controller with mouse and key events over a model with one layer of two
 * rectangles, then checks which shapes are selected and which control shapes sit in the extra
 * layer the controller puts on top. Every mouse event is built the same way; the action code
 * passed with it picks the gesture. A second group of tests runs steps of the polyline geometry
 * editors directly by reflection and checks the moved points. JUnit builds a new instance for each
 * test, so each test starts from fresh fields.
 */
package com.quavilio.jcarnac2d.edit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quavilio.jcarnac2d.edit.geometry.cgCompressedPolyPointShapeEditor;
import com.quavilio.jcarnac2d.edit.geometry.cgFitToBoxEditOpData;
import com.quavilio.jcarnac2d.edit.geometry.cgGeometryEditOpData;
import com.quavilio.jcarnac2d.edit.geometry.cgGeometryEditor;
import com.quavilio.jcarnac2d.edit.geometry.cgInsertVertexEditOpData;
import com.quavilio.jcarnac2d.edit.geometry.cgPolyPointShapeEditor;
import com.quavilio.jcarnac2d.edit.geometry.cgRemoveVertexEditOpData;
import com.quavilio.jcarnac2d.edit.geometry.cgScaleEditOpData;
import com.quavilio.jcarnac2d.model.attributes.cgGraphicAttribute;
import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.model.layers.cgShapeListLayer;
import com.quavilio.jcarnac2d.model.models.cgContainerModel;
import com.quavilio.jcarnac2d.model.shapes.cgCompressedPolyline;
import com.quavilio.jcarnac2d.model.shapes.cgPolyline;
import com.quavilio.jcarnac2d.model.shapes.cgRectangle;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;
import com.quavilio.jcarnac2d.view.cgPlotView;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.jupiter.api.Test;

/** cgSelectionController fed with mouse events on a view and the action codes 1 press, 5 drag, 6 release. */
class SelectionControllerTest {

	/**
	 * Before the controller runs, this model holds only the data layer, so any second layer is the
	 * controller's control layer.
	 */
	private final cgContainerModel model = new cgContainerModel();
	private final cgShapeListLayer data = new cgShapeListLayer();
	private final cgPlotView view = new cgPlotView(model);
	private final cgRectangle rect = new cgRectangle(10, 10, 60, 40);
	/**
	 * Lies well apart from rect, so a click on one of them never hits the other.
	 */
	private final cgRectangle far = new cgRectangle(200, 200, 250, 240);
	private final cgSelectionController controller;

	/**
	 * Every shape gets an attribute before it goes into the layer.
	 */
	SelectionControllerTest() {
		model.addLayer(data);
		for (cgShape s : new cgShape[] { rect, far }) {
			s.setAttribute(new cgGraphicAttribute());
			data.addShape(s);
		}
		// Built last, once the layer is in the model; the controller selects among the shapes of
		// data.
		controller = new cgSelectionController(model, view, data);
	}

	/**
	 * The event ID is always MOUSE_PRESSED on button 1; the action argument, not the ID, tells the
	 * controller whether this is a press, drag or release, and the modifiers carry the toggle key.
	 */
	private void mouse(int x, int y, int modifiers, int action) {
		controller.processMouseEvent(new MouseEvent(view, MouseEvent.MOUSE_PRESSED, 0, modifiers, x, y, 1, false, MouseEvent.BUTTON1), action);
	}

	/** Runs a step of a geometry editor directly: invokeOp can't reach it while the operation names are blank. */
	private static void runStep(Class<?> editor, String step, cgShape shape, cgGeometryEditOpData data) throws Exception {
		// The step is a nested class of the editor, found by its binary name Outer$Step.
		Class<?> type = Class.forName(editor.getName() + "$" + step);
		Constructor<?> make = type.getDeclaredConstructor();
		make.setAccessible(true);
		// The method is looked up by the runtime class of the op data, so that class must match
		// ExecuteOp's declared parameter exactly.
		Method run = type.getDeclaredMethod("ExecuteOp", cgShape.class, data.getClass());
		// setAccessible lets the test reach a non-public constructor and method.
		run.setAccessible(true);
		run.invoke(make.newInstance(), shape, data);
	}

	private static void fitToBox(Class<?> editor, cgShape shape, cgRect box) throws Exception {
		// With an identity transformation the box is taken in model units.
		runStep(editor, "FitToBox", shape, new cgFitToBoxEditOpData(box, new cgTransformation()));
	}

	/** The shapes of the control layer the controller adds on top of the model. */
	private List<String> controls() {
		List<String> names = new ArrayList<>();
		// With a single layer there is nothing selected and no control layer, so the list stays
		// empty.
		if (model.getLayerNumber() > 1) {
			// The top layer is the control layer and is read as a shape list.
			for (Iterator<cgShape> it = ((cgShapeListLayer) model.getLayer(model.getLayerNumber() - 1)).getShapes(); it.hasNext();) {
				names.add(it.next().getClass().getSimpleName());
			}
		}
		return names;
	}

	@Test
	void aPressSelectsTheShapeUnderItAndDrawsItsBoxWithEightHandles() {
		// (30, 10) lies on the top edge of rect.
		mouse(30, 10, 0, 1);
		assertEquals(List.of(rect), controller.getSelectedShapes());
		List<String> controls = controls();
		// Nine control shapes: the box outline, checked to be a cgRectangle, plus eight handles.
		assertEquals(9, controls.size());
		assertEquals("cgRectangle", controls.get(0));
		assertEquals(8, controls.stream().filter("BoundingBoxPoint"::equals).count());

		mouse(210, 200, InputEvent.CTRL_DOWN_MASK, 1); // the toggle key adds
		assertEquals(List.of(rect, far), controller.getSelectedShapes());
		mouse(210, 200, InputEvent.CTRL_DOWN_MASK, 1); // and removes
		assertEquals(List.of(rect), controller.getSelectedShapes());

		mouse(120, 120, 0, 1); // nothing there
		assertTrue(controller.getSelectedShapes().isEmpty());
		// Emptying the selection takes the control layer out of the model again.
		assertEquals(1, model.getLayerNumber());
	}

	@Test
	void deleteRemovesTheSelectedShapesFromTheLayer() {
		mouse(30, 10, 0, 1);
		// A Delete key press with no character deletes whatever is selected.
		controller.processKeyEvent(new KeyEvent(view, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED));
		assertFalse(data.containsShape(rect));
		assertTrue(data.containsShape(far));
		assertTrue(controller.getSelectedShapes().isEmpty());
		// The control layer goes with the selection.
		assertEquals(1, model.getLayerNumber());
	}

	@Test
	void aRubberBandSelectsTheShapesInside() {
		// Only the next gesture is a rubber band: press at (5, 5), drag and release at (70, 50), a
		// band that holds rect but not far.
		controller.setSelectionByRectangle();
		mouse(5, 5, 0, 1);
		mouse(70, 50, 0, 5);
		mouse(70, 50, 0, 6);
		assertEquals(List.of(rect), controller.getSelectedShapes());
		// After the band the controller is back in point selection.
		assertTrue(controller.isSelectionByPoint());
		assertEquals(9, controls().size());
	}

	@Test
	void inModelSpaceAClickInsertsOrRemovesTheVertexAtItsModelPoint() {
		List<Double> points = new ArrayList<>();
		// Records the x and y of each insert or remove in call order.
		cgGeometryEditor editor = (op, shape, data) -> {
			if (data instanceof cgInsertVertexEditOpData) {
				points.addAll(List.of(((cgInsertVertexEditOpData) data).getX(), ((cgInsertVertexEditOpData) data).getY()));
			} else {
				points.addAll(List.of(((cgRemoveVertexEditOpData) data).getX(), ((cgRemoveVertexEditOpData) data).getY()));
			}
		};
		// The subclass hands out the recording editor when asked for a geometry editor and leaves
		// every other query to the rectangle.
		cgRectangle edited = new cgRectangle(10, 10, 60, 40) {
			@Override
			public Object queryInterface(Class<?> c) {
				return c == cgGeometryEditor.class ? editor : super.queryInterface(c);
			}
		};
		edited.setAttribute(new cgGraphicAttribute());
		// A scale of 2: device (40, 30) becomes model (20, 15) and device (120, 80) becomes model
		// (60, 40), the four values expected below.
		view.setTransformation(new cgTransformation(2, 2, 0, 0));
		controller.setSelectionInDeviceSpace(false);
		// Selected directly, without a click.
		controller.addShapeToSelected(edited);
		mouse(40, 30, 0, 7); // insert
		mouse(120, 80, 0, 8); // remove
		assertEquals(List.of(20.0, 15.0, 60.0, 40.0), points);
	}

	@Test
	void fitToBoxPutsAStraightOrOnePointPolylineOfEitherKindIntoTheBox() throws Exception {
		// The points (0, 5) and (10, 5): a line with no height.
		cgPolyline line = new cgPolyline(2, new double[] { 0, 10 }, new double[] { 5, 5 });
		// For each case below the fitted first point takes the first two box numbers and the last
		// point the other two, so a line with no height, a single point and a line with no width
		// each still fill the box.
		fitToBox(cgPolyPointShapeEditor.class, line, new cgRect(20, 30, 60, 30));
		assertEquals(List.of(20.0, 30.0, 60.0, 30.0), List.of(line.getXAt(0), line.getYAt(0), line.getXAt(1), line.getYAt(1)));
		cgPolyline point = new cgPolyline(1, new double[] { 4 }, new double[] { 7 });
		fitToBox(cgPolyPointShapeEditor.class, point, new cgRect(20, 30, 20, 30));
		assertEquals(List.of(20.0, 30.0), List.of(point.getXAt(0), point.getYAt(0)));
		cgCompressedPolyline compressed = new cgCompressedPolyline(2, new double[] { 3, 3 }, new double[] { 0, 10 });
		fitToBox(cgCompressedPolyPointShapeEditor.class, compressed, new cgRect(20, 30, 20, 70));
		assertEquals(List.of(20.0, 30.0, 20.0, 70.0), List.of(compressed.getXAt(0), compressed.getYAt(0), compressed.getXAt(1), compressed.getYAt(1)));
	}

	@Test
	void scalingACompressedPolylineByItsTopOrRightSideMovesThatSideWithTheDrag() throws Exception {
		// Starts at (0, 0) and (10, 10).
		cgCompressedPolyline line = new cgCompressedPolyline(2, new double[] { 0, 10 }, new double[] { 0, 10 });
		// A drag of 5 in y moves the second point's y from 10 to 15.
		runStep(cgCompressedPolyPointShapeEditor.class, "Scale", line, new cgScaleEditOpData(0.0, 5.0, 4, 2, new cgTransformation()));
		assertEquals(15.0, line.getYAt(1), 1e-3);
		// A drag of 5 in x then moves its x from 10 to 15, while the first point stays at the
		// origin.
		runStep(cgCompressedPolyPointShapeEditor.class, "Scale", line, new cgScaleEditOpData(5.0, 0.0, 4, 7, new cgTransformation()));
		assertEquals(15.0, line.getXAt(1), 1e-3);
		assertEquals(List.of(0.0, 0.0), List.of(line.getXAt(0), line.getYAt(0)));
	}

	@Test
	void inModelSpaceAnEllipseSelectsTheShapesInsideItAtAnyScale() {
		// Under one model unit wide, this shape spans tens of pixels only at the scale of 100 set
		// below.
		cgRectangle small = new cgRectangle(0.1, 0.1, 0.6, 0.4);
		small.setAttribute(new cgGraphicAttribute());
		data.addShape(small);
		view.setTransformation(new cgTransformation(100, 100, 0, 0));
		controller.setSelectionInDeviceSpace(false);
		controller.setSelectionByEllipse();
		mouse(0, 0, 0, 1);
		mouse(80, 60, 0, 5);
		mouse(80, 60, 0, 6);
		assertEquals(List.of(small), controller.getSelectedShapes());
	}
}
