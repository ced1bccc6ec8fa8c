/*
 * Drives a 400 by 300 plot view with synthetic mouse events and checks what the manipulator chains
 * do to the model. Creation manipulators add shapes in model units; the editing chain selects a
 * shape, then moves, scales, mirrors, rotates or reshapes it through handles; a transfer moves a
 * shape between layers; and the navigation, panning and magnifier manipulators change the view's
 * position and scale. Each test starts from a model with a single data layer and the default mouse
 * manipulator listening on the view. It installs its manipulator with setMovableManipulator or
 * swaps the listeners, then sends press, drag and release events in that order.
 */
package com.quavilio.jcarnac2d.edit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quavilio.jcarnac2d.edit.manipulator.cgBaseManipulator;
import com.quavilio.jcarnac2d.edit.manipulator.cgDefaultMouseManipulator;
import com.quavilio.jcarnac2d.edit.manipulator.cgMovableManipulator;
import com.quavilio.jcarnac2d.edit.manipulator.cgNavigationMouseManipulator;
import com.quavilio.jcarnac2d.edit.manipulator.cgPanningManipulator;
import com.quavilio.jcarnac2d.edit.manipulator.adapters.cgBaseTransactableAdapter;
import com.quavilio.jcarnac2d.edit.manipulator.adapters.cgHandleBarCreator;
import com.quavilio.jcarnac2d.edit.manipulator.adapters.cgMagnifier;
import com.quavilio.jcarnac2d.edit.manipulator.adapters.cgShapeControlSelector;
import com.quavilio.jcarnac2d.edit.manipulator.adapters.cgShapeCreator;
import com.quavilio.jcarnac2d.edit.manipulator.adapters.cgShapeVisualizer;
import com.quavilio.jcarnac2d.edit.manipulator.adapters.cgVertexCreator;
import com.quavilio.jcarnac2d.edit.manipulator.creation.cgArrowCreationManipulator;
import com.quavilio.jcarnac2d.edit.manipulator.creation.cgEllipseCreationManipulator;
import com.quavilio.jcarnac2d.edit.manipulator.creation.cgLineCreationManipulator;
import com.quavilio.jcarnac2d.edit.manipulator.creation.cgOneClickCreationManipulator;
import com.quavilio.jcarnac2d.edit.manipulator.creation.cgPointSetCreationManipulator;
import com.quavilio.jcarnac2d.edit.manipulator.creation.cgRectangleCreationManipulator;
import com.quavilio.jcarnac2d.edit.manipulator.geometry.cgEditorManipulator;
import com.quavilio.jcarnac2d.edit.manipulator.geometry.cgHandleMoveManipulator;
import com.quavilio.jcarnac2d.edit.manipulator.geometry.cgRotateManipulator;
import com.quavilio.jcarnac2d.edit.manipulator.geometry.cgScaleManipulatorOld;
import com.quavilio.jcarnac2d.edit.manipulator.geometry.cgSimpleListManipulator;
import com.quavilio.jcarnac2d.edit.manipulator.geometry.cgTransferManipulator;
import com.quavilio.jcarnac2d.edit.manipulator.geometry.cgTransformationAdapter;
import com.quavilio.jcarnac2d.edit.manipulator.palette.cgManipulatorAttributePalette;
import com.quavilio.jcarnac2d.model.attributes.cgGraphicAttribute;
import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.model.layers.cgShapeListLayer;
import com.quavilio.jcarnac2d.model.layers.cgShapeQuadLayer;
import com.quavilio.jcarnac2d.model.models.cgContainerModel;
import com.quavilio.jcarnac2d.model.models.cgSimpleModel;
import com.quavilio.jcarnac2d.model.shapes.cgArrow;
import com.quavilio.jcarnac2d.model.shapes.cgEllipse;
import com.quavilio.jcarnac2d.model.shapes.cgLine;
import com.quavilio.jcarnac2d.model.shapes.cgPolyline;
import com.quavilio.jcarnac2d.model.shapes.cgRectangle;
import com.quavilio.jcarnac2d.selection.strategy.cgIntersectShapeSelectionStrategy;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;
import com.quavilio.jcarnac2d.view.cgPlotView;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.Point2D;
import java.util.function.Function;

import org.junit.jupiter.api.Test;

/** Mouse events on a view, through the mouse manipulators, into the manipulator and adapter chains. */
class ManipulatorsTest {

	private final cgContainerModel model = new cgContainerModel();
	private final cgShapeListLayer data = new cgShapeListLayer();
	private final cgPlotView view = new cgPlotView(model);
	private final cgDefaultMouseManipulator mouse = new cgDefaultMouseManipulator(view);

	/**
	 * The data layer is added first, so it is layer 0 and the tests' shapes are created in it or
	 * selected from it.
	 */
	ManipulatorsTest() {
		model.addLayer(data);
		view.setSize(400, 300);
		view.addMouseListener(mouse);
		view.addMouseMotionListener(mouse);
	}

	/** Dispatches a mouse event of the given id, button and modifiers at (x,y) to the view. */
	private void mouse(int id, int button, int modifiers, int x, int y) {
		// dispatchEvent hands the event to the view's listeners at once on the calling thread, so
		// state can be asserted straight after; drags carry a click count of 0, other events 1.
		view.dispatchEvent(new MouseEvent(view, id, 0, modifiers, x, y, id == MouseEvent.MOUSE_DRAGGED ? 0 : 1, false, button));
	}

	/** A left-button drag: press, drag, release. */
	private void drag(int x0, int y0, int x1, int y1) {
		mouse(MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON1, InputEvent.BUTTON1_DOWN_MASK, x0, y0);
		mouse(MouseEvent.MOUSE_DRAGGED, MouseEvent.NOBUTTON, InputEvent.BUTTON1_DOWN_MASK, x1, y1);
		// The release carries no modifiers because the button is already up when it arrives.
		mouse(MouseEvent.MOUSE_RELEASED, MouseEvent.BUTTON1, 0, x1, y1);
	}

	private static void assertBox(cgShape shape, double x1, double y1, double x2, double y2) {
		// An identity transformation gives the box in model units.
		cgRect box = shape.getBoundingBox(new cgTransformation());
		assertEquals(x1, box.x, 1e-6);
		assertEquals(y1, box.y, 1e-6);
		assertEquals(x2, box.getMaxX(), 1e-6);
		assertEquals(y2, box.getMaxY(), 1e-6);
	}

	@Test
	void aDragThroughACreationManipulatorPutsTheShapeInModelUnitsIntoTheLayer() {
		// With the view scaled by 2, the drag from pixel (20,20) to (120,80) becomes the model box
		// (10,10)-(60,40) for every shape kind.
		view.getTransformation().scale(2, 2);
		cgBaseManipulator[] creators = { new cgRectangleCreationManipulator(new cgGraphicAttribute()),
				new cgEllipseCreationManipulator(new cgGraphicAttribute()), new cgLineCreationManipulator(new cgGraphicAttribute()),
				new cgArrowCreationManipulator(new cgGraphicAttribute()) };
		Class<?>[] kinds = { cgRectangle.class, cgEllipse.class, cgLine.class, cgArrow.class };
		for (int i = 0; i < creators.length; i++) {
			// Each creator gets its own adapter on the same layer, so the shape from the i-th drag
			// is shape i of the layer.
			creators[i].setAdapter(new cgShapeCreator(data));
			mouse.setMovableManipulator((cgMovableManipulator) creators[i]);
			drag(20, 20, 120, 80);
			cgShape shape = data.getShape(i);
			assertSame(kinds[i], shape.getClass());
			assertBox(shape, 10, 10, 60, 40);
		}

		// a point set: a left click per vertex, a right click ends it
		cgPointSetCreationManipulator points = new cgPointSetCreationManipulator(new cgGraphicAttribute());
		points.setAdapter(new cgShapeCreator(data));
		mouse.setMovableManipulator(points);
		int[][] clicks = { { 20, 20 }, { 60, 24 }, { 100, 80 } };
		for (int[] c : clicks) {
			// The move before each press gives the manipulator the pointer position before the
			// click.
			mouse(MouseEvent.MOUSE_MOVED, MouseEvent.NOBUTTON, 0, c[0], c[1]);
			mouse(MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON1, InputEvent.BUTTON1_DOWN_MASK, c[0], c[1]);
			mouse(MouseEvent.MOUSE_RELEASED, MouseEvent.BUTTON1, 0, c[0], c[1]);
		}
		mouse(MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON3, InputEvent.BUTTON3_DOWN_MASK, 100, 80);
		mouse(MouseEvent.MOUSE_RELEASED, MouseEvent.BUTTON3, 0, 100, 80);
		// The four drags above filled indices 0 to 3, so the polyline is at 4; each vertex is its
		// click halved, so (60,24) becomes (30,12).
		cgPolyline line = (cgPolyline) data.getShape(4);
		assertEquals(3, line.getSize());
		for (int i = 0; i < 3; i++) {
			assertEquals(clicks[i][0] / 2.0, line.getXAt(i), 1e-9);
			assertEquals(clicks[i][1] / 2.0, line.getYAt(i), 1e-9);
		}
	}

	/**
	 * The editing chain: a click picks the shape under it, or a handle of the selection, through a
	 * small box; the handle creator adds the handles to the selection layer and the drag
	 * manipulator works on the selection.
	 */
	private void edit(cgBaseTransactableAdapter handles, Function<cgTransformationAdapter, cgMovableManipulator> drag) {
		cgSimpleListManipulator selection = new cgSimpleListManipulator(model);
		cgRectangleCreationManipulator pick = new cgRectangleCreationManipulator(new cgGraphicAttribute());
		cgShapeControlSelector selector = new cgShapeControlSelector(data, view, model.getLayer(1), true);
		selector.setSelectionStrategy(new cgIntersectShapeSelectionStrategy());
		// The pick box passes through the visualizer, the selector, the handle creator and the
		// selection list, in that order.
		pick.setAdapter(new cgShapeVisualizer(model)).setAdapter(selector).setAdapter(handles).setAdapter(selection);
		// The drag manipulator is built from the selection list's transformation adapter, so it
		// transforms what the picks selected.
		mouse.setMovableManipulator(new cgEditorManipulator(new cgOneClickCreationManipulator(10, 10, pick, view),
				drag.apply(selection.getTransformationAdapter())));
	}

	private cgRectangle rectangle() {
		// The edit tests leave the view untransformed, so pixel positions are model units: this
		// rectangle's edges lie at x 10 and 60 and y 10 and 40.
		cgRectangle rect = new cgRectangle(10, 10, 60, 40);
		rect.setAttribute(new cgGraphicAttribute());
		data.addShape(rect);
		return rect;
	}

	@Test
	void aDragOnAShapeMovesItAndADragOnAHandleResizesIt() {
		cgRectangle rect = rectangle();
		edit(new cgHandleBarCreator(new cgManipulatorAttributePalette()), cgScaleManipulatorOld::new);
		// The first drag both selects and moves, by (10,5), so 10..60 and 10..40 become 20..70 and
		// 15..45.
		drag(10, 25, 20, 30); // on the left edge
		assertBox(rect, 20, 15, 70, 45);
		assertEquals(2, ((cgShapeListLayer) model.getLayer(1)).getTotalShapes()); // the handle bar and its wire
		// With the selection kept, dragging the corner from (70,45) to (90,55) moves only that
		// corner; the opposite corner stays at (20,15).
		drag(70, 45, 90, 55); // the top right handle
		assertBox(rect, 20, 15, 90, 55);
	}

	@Test
	void aDragOfAHandlePastTheAnchorMirrorsOnlyAShapeThatAllowsIt() {
		cgRectangle rect = rectangle();
		edit(new cgHandleBarCreator(new cgManipulatorAttributePalette()), cgScaleManipulatorOld::new);
		drag(35, 10, 35, 10); // select
		// Scaling about (10,10), x goes by (0-10)/(60-10) = -0.2 and y by (0-10)/(40-10) = -1/3,
		// both negative, so the shape would flip.
		drag(60, 40, 0, 0); // the top right handle past the bottom left anchor (10,10)
		assertBox(rect, 10, 10, 60, 40); // a rectangle is not mirrored

		data.removeShape(rect);
		// This polyline answers -1 to getAllowedTransformationType, and with that the same drag
		// mirrors it, taking the dragged vertex (60,40) to (0,0).
		cgPolyline line = new cgPolyline(2, new double[] { 10, 60 }, new double[] { 10, 40 }) {
			@Override
			public int getAllowedTransformationType() {
				return -1;
			}
		};
		line.setAttribute(new cgGraphicAttribute());
		data.addShape(line);
		drag(35, 25, 35, 25); // select
		drag(60, 40, 0, 0);
		assertEquals(new Point2D.Double(0, 0), new Point2D.Double(line.getXAt(1), line.getYAt(1)));
	}

	@Test
	void aDragOnAHandleRotatesAboutTheCentre() {
		cgRectangle rect = rectangle();
		edit(new cgHandleBarCreator(new cgManipulatorAttributePalette()), cgRotateManipulator::new);
		drag(35, 10, 35, 10); // select
		// The handle's offset from the centre goes from (25,15) to (-15,25), a quarter turn; only
		// the size of the angle is checked.
		drag(60, 40, 20, 50); // a quarter turn of the top right handle about (35,25)
		assertEquals(Math.PI / 2, Math.abs(rect.getRotationAngle()), 1e-6);
		// The rotation leaves the centre where it was.
		assertEquals(new Point2D.Double(35, 25), new Point2D.Double(rect.getRectangle().getCenterX(), rect.getRectangle().getCenterY()));
	}

	@Test
	void aDragOnAVertexHandleMovesTheVertex() {
		cgPolyline line = new cgPolyline(3, new double[] { 10, 40, 70 }, new double[] { 10, 40, 10 });
		line.setAttribute(new cgGraphicAttribute());
		data.addShape(line);
		edit(new cgVertexCreator(new cgManipulatorAttributePalette()), cgHandleMoveManipulator::new);
		// A click at (25,25) lies on the first segment, which selects the line.
		drag(25, 25, 25, 25); // select
		// The handle of the middle vertex (40,40) is dragged to (50,70); the first vertex stays at
		// (10,10).
		drag(40, 40, 50, 70);
		assertEquals(new Point2D.Double(50, 70), new Point2D.Double(line.getXAt(1), line.getYAt(1)));
		assertEquals(new Point2D.Double(10, 10), new Point2D.Double(line.getXAt(0), line.getYAt(0)));
	}

	@Test
	void aTransferClosedWithNothingInsertedPutsTheShapeBackIntoALayerWithoutIndices() {
		cgShapeQuadLayer quad = new cgShapeQuadLayer(new cgRect(0, 0, 100, 100), 3);
		cgRectangle rect = new cgRectangle(10, 10, 60, 40);
		quad.addShape(rect);
		cgSimpleModel moved = new cgSimpleModel();
		cgTransferManipulator transfer = new cgTransferManipulator(moved);
		// Inserting during an open transaction takes the shape out of the quad layer, and the
		// close places it in the target model.
		transfer.openTransaction();
		transfer.insert(rect);
		transfer.closeTransaction();
		assertTrue(moved.containsShape(rect));
		assertFalse(quad.containsShape(rect));
		// A transaction closed with nothing inserted returns the shape to the quad layer it came
		// from and removes it from the target model.
		transfer.openTransaction();
		transfer.closeTransaction();
		assertTrue(quad.containsShape(rect));
		assertFalse(moved.containsShape(rect));
	}

	@Test
	void navigationPansWithTheLeftButtonAndZoomsWithTheWheelAboutThePointer() throws Exception {
		view.setLimits(4000, 3000);
		view.setViewPosition(100, 100);
		cgNavigationMouseManipulator navigation = new cgNavigationMouseManipulator(view);
		// The default mouse manipulator is unhooked so only the navigation manipulator sees these
		// events; the wheel listener is what lets it zoom.
		view.removeMouseListener(mouse);
		view.removeMouseMotionListener(mouse);
		view.addMouseListener(navigation);
		view.addMouseMotionListener(navigation);
		view.addMouseWheelListener(navigation);

		// The pointer moves by (-20,-10), so the view position moves the opposite way, from
		// (100,100) to (120,110).
		drag(50, 50, 30, 40);
		assertEquals(new Point(120, 110), view.getViewPosition());

		// The model point under the pointer at (60,30) is taken at the view position plus the
		// pointer, (180,140).
		Point2D under = view.getTransformation().inverseTransform(new Point2D.Double(120 + 60, 110 + 30), null);
		// One wheel notch with rotation -1 zooms in by a factor of 1.1; the pointer's model point
		// must still lie 60 and 30 px from the view's corner afterwards, within a pixel.
		view.dispatchEvent(new MouseWheelEvent(view, MouseEvent.MOUSE_WHEEL, 0, 0, 60, 30, 0, false,
				MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, -1));
		assertEquals(1.1, view.getTransformation().getScaleX(), 1e-9);
		Point2D after = view.getTransformation().transform(under, null);
		assertEquals(60, after.getX() - view.getViewPosition().x, 1);
		assertEquals(30, after.getY() - view.getViewPosition().y, 1);

		// the simple panning manipulator keeps the model point under the pointer
		view.removeMouseListener(navigation);
		view.removeMouseMotionListener(navigation);
		view.addMouseListener(mouse);
		view.addMouseMotionListener(mouse);
		mouse.setMovableManipulator(new cgPanningManipulator(view));
		Point start = view.getViewPosition();
		drag(10, 10, 40, 25);
		assertNotEquals(start, view.getViewPosition());
		// Both manipulators shift the position by minus the pointer's movement: (30,15) gives
		// (-30,-15).
		assertEquals(new Point(start.x - 30, start.y - 15), view.getViewPosition());
	}

	@Test
	void aRubberBandThroughTheMagnifierZoomsSoTheBandFitsTheView() {
		view.setTransformation(new cgTransformation(1, -1, 0, 300)); // y up, as a plot maps its model
		cgRectangleCreationManipulator band = new cgRectangleCreationManipulator(new cgGraphicAttribute());
		band.setAdapter(new cgShapeVisualizer(model)).setAdapter(new cgMagnifier(view));
		mouse.setMovableManipulator(band);
		drag(100, 0, 150, 150); // 50 x 150 of a 400 x 300 view: its height sets the zoom
		// Fitting 50 px into 400 would allow 8, while 150 into 300 allows only 2; the smaller
		// factor wins so the whole band fits, and the y scale keeps its minus sign.
		assertEquals(2, view.getTransformation().getScaleX(), 1e-9);
		assertEquals(-2, view.getTransformation().getScaleY(), 1e-9);
		assertEquals(1, model.getLayerNumber()); // the band is gone
	}
}
