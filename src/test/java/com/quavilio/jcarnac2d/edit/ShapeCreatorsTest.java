/*
 * Checks the shape creators that build shapes from mouse action codes: that each gesture ends with
 * the right shape class and box in the data layer, the control layer empty and the creator
 * disabled. The view is subclassed to record every repaint rectangle it is asked for, and the
 * tests check the new shape's box is among them. Label and text creators ask for their text in an
 * input dialog, answered from a separate thread that polls for the dialog and closes it.
 */
package com.quavilio.jcarnac2d.edit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quavilio.jcarnac2d.model.interfaces.cgPointGroupShape;
import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.model.layers.cgShapeListLayer;
import com.quavilio.jcarnac2d.model.models.cgContainerModel;
import com.quavilio.jcarnac2d.model.shapes.cgArrow;
import com.quavilio.jcarnac2d.model.shapes.cgCompressedPolyline;
import com.quavilio.jcarnac2d.model.shapes.cgDynamicPolyline;
import com.quavilio.jcarnac2d.model.shapes.cgEllipse;
import com.quavilio.jcarnac2d.model.shapes.cgLabel;
import com.quavilio.jcarnac2d.model.shapes.cgLine;
import com.quavilio.jcarnac2d.model.shapes.cgPolygon;
import com.quavilio.jcarnac2d.model.shapes.cgPolyline;
import com.quavilio.jcarnac2d.model.shapes.cgRectangle;
import com.quavilio.jcarnac2d.model.shapes.cgSymbol;
import com.quavilio.jcarnac2d.model.shapes.cgText;
import com.quavilio.jcarnac2d.util.SquareSymbolPainter;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;
import com.quavilio.jcarnac2d.view.cgPlotView;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The mouse-code driven shape creators: 1 left press, 3 right press, 4 move, 5 drag, 6 release. */
class ShapeCreatorsTest {

	private final cgContainerModel model = new cgContainerModel();
	private final cgShapeListLayer data = new cgShapeListLayer();
	/**
	 * Creators draw the rubber band and unfinished segments here; each finished gesture must leave
	 * it empty.
	 */
	private final cgShapeListLayer control = new cgShapeListLayer();
	/**
	 * Filled by the view below and cleared at the start of each drag.
	 */
	private final List<Rectangle> repaints = new ArrayList<>();
	private final cgPlotView view = new cgPlotView(model) {
		@Override
		public void repaint(long tm, int x, int y, int width, int height) {
			repaints.add(new Rectangle(x, y, width, height));
			// Recording does not stop the real repaint.
			super.repaint(tm, x, y, width, height);
		}
	};

	/**
	 * The control layer is added after the data layer, so it lies on top.
	 */
	ShapeCreatorsTest() {
		model.addLayer(data);
		model.addLayer(control);
	}

	/**
	 * Press at (10, 10), drag and release at (60, 40); afterwards the creator must have disabled
	 * itself and moved its shape from the control layer into data.
	 */
	private cgShape drag(cgShapeCreator creator) {
		// Only this drag's repaints are kept, so a later check sees nothing from an earlier
		// creator.
		repaints.clear();
		creator.SetEnabled(true);
		creator.ProcessMouseEvent(new Point(10, 10), 1);
		creator.ProcessMouseEvent(new Point(60, 40), 5);
		creator.ProcessMouseEvent(new Point(60, 40), 6);
		assertFalse(creator.GetEnabled());
		cgShape shape = creator.getLastShape();
		assertTrue(data.containsShape(shape));
		assertEquals(0, control.getTotalShapes());
		return shape;
	}

	private static void assertBox(cgShape shape, double x1, double y1, double x2, double y2) {
		// The box is read with an identity transformation, so it is in model units.
		cgRect box = shape.getBoundingBox(new cgTransformation());
		assertEquals(x1, box.x, 1e-9);
		assertEquals(y1, box.y, 1e-9);
		assertEquals(x2, box.getMaxX(), 1e-9);
		assertEquals(y2, box.getMaxY(), 1e-9);
	}

	/** The view (unscaled, so its pixels are model units) was asked to repaint the box of the new shape. */
	private void assertRepainted(cgShape shape) {
		cgRect box = shape.getBoundingBox(new cgTransformation());
		// The box is cut to an int Rectangle to match what the view records; on failure the
		// message lists every recorded rectangle.
		assertTrue(repaints.contains(new Rectangle((int) box.x, (int) box.y, (int) box.width, (int) box.height)), repaints::toString);
	}

	@Test
	void aDragPutsTheShapeOfEachBoxCreatorIntoTheDataLayer() {
		cgRectShapeCreator rect = new cgRectShapeCreator(model, data, view, model, control, view);
		rect.SetEnabled(true);
		rect.ProcessMouseEvent(new Point(10, 10), 1);
		rect.ProcessMouseEvent(new Point(60, 40), 5);
		// Between drag and release the rubber band is the only shape in the control layer.
		assertEquals(1, control.getTotalShapes()); // the rubber band
		rect.ProcessMouseEvent(new Point(60, 40), 6);
		cgShape r = rect.getLastShape();
		assertTrue(r instanceof cgRectangle && data.containsShape(r));
		assertEquals(0, control.getTotalShapes());
		assertBox(r, 10, 10, 60, 40);
		// The new rectangle takes a default attribute: a black line with line style 1 and fill
		// style 2.
		assertEquals(Color.black, r.getAttribute().getLineColor());
		assertEquals(1, r.getAttribute().getLineStyle());
		assertEquals(2, r.getAttribute().getFillStyle());

		Object[][] cases = {
			{ new cgEllipseShapeCreator(model, data, view, model, control, view), cgEllipse.class },
			{ new cgLineShapeCreator(model, data, view, model, control, view), cgLine.class },
			{ new cgArrowShapeCreator(model, data, view, model, control, view), cgArrow.class },
			{ new cgSymbolShapeCreator(model, data, view, model, control, view, new SquareSymbolPainter()), cgSymbol.class } };
		for (Object[] c : cases) {
			cgShape shape = drag((cgShapeCreator) c[0]);
			// assertSame on the class: the creator must make exactly this class, not a subclass.
			assertSame(c[1], shape.getClass());
			assertBox(shape, 10, 10, 60, 40);
		}
	}

	@Test
	void theReleaseRepaintsTheBoxOfTheNewShape() {
		cgShapeCreator[] creators = { new cgArrowShapeCreator(model, data, view, model, control, view),
			new cgLineShapeCreator(model, data, view, model, control, view),
			new cgSymbolShapeCreator(model, data, view, model, control, view, new SquareSymbolPainter()),
			new cgEllipseShapeCreator(model, data, view, model, control, view),
			new cgRectShapeCreator(model, data, view, model, control, view) };
		// Each drag clears the recorded repaints, so the band check after the loop sees only what
		// the last creator, the rectangle creator, asked for.
		for (cgShapeCreator creator : creators) {
			assertRepainted(drag(creator));
		}
		assertTrue(repaints.contains(new Rectangle(10, 10, 1, 1))); // the band as it was before the drag
	}

	@Test
	void aClickMoveClickPutsTheShapeIntoTheDataLayer() {
		cgShapeCreator[] creators = { new cgArrowShapeCreator(model, data, view, model, control, view),
			new cgLineShapeCreator(model, data, view, model, control, view) };
		for (cgShapeCreator creator : creators) {
			creator.SetEnabled(true);
			// Press and release at the same point, a move to (60, 40), then a second press there
			// finishes the shape.
			creator.ProcessMouseEvent(new Point(10, 10), 1);
			creator.ProcessMouseEvent(new Point(10, 10), 6);
			creator.ProcessMouseEvent(new Point(60, 40), 4);
			creator.ProcessMouseEvent(new Point(60, 40), 1);
			assertFalse(creator.GetEnabled());
			assertTrue(data.containsShape(creator.getLastShape()));
			assertEquals(0, control.getTotalShapes());
			assertBox(creator.getLastShape(), 10, 10, 60, 40);
		}
	}

	@Test
	void eachLeftPressAddsAVertexAndARightPressEndsThePolyline() {
		Object[][] cases = {
			{ new cgPolylineShapeCreator(model, data, view, model, control, view, false), cgPolyline.class },
			{ new cgPolylineShapeCreator(model, data, view, model, control, view, true), cgPolygon.class },
			{ new cgCompressedPolylineShapeCreator(model, data, view, model, control, view, false), cgCompressedPolyline.class },
			{ new cgDynamicPolylineShapeCreator(model, data, view, model, control, view, false), cgDynamicPolyline.class } };
		for (Object[] c : cases) {
			cgShapeCreator creator = (cgShapeCreator) c[0];
			creator.SetEnabled(true);
			// Three left presses with moves between them give the vertices (10, 10), (30, 12) and
			// (50, 40).
			creator.ProcessMouseEvent(new Point(10, 10), 1);
			creator.ProcessMouseEvent(new Point(30, 12), 4);
			creator.ProcessMouseEvent(new Point(30, 12), 1);
			creator.ProcessMouseEvent(new Point(50, 40), 4);
			creator.ProcessMouseEvent(new Point(50, 40), 1);
			assertTrue(control.getTotalShapes() > 0); // the segments drawn so far
			// The right press at the last point ends the shape without adding a fourth vertex.
			creator.ProcessMouseEvent(new Point(50, 40), 3);
			cgPointGroupShape shape = (cgPointGroupShape) creator.getLastShape();
			assertSame(c[1], shape.getClass());
			assertTrue(data.containsShape(shape));
			assertEquals(0, control.getTotalShapes());
			assertEquals(3, shape.getSize());
			double[][] expected = { { 10, 10 }, { 30, 12 }, { 50, 40 } };
			for (int i = 0; i < 3; i++) {
				assertEquals(expected[i][0], shape.getXAt(i), 1e-3);
				assertEquals(expected[i][1], shape.getYAt(i), 1e-3);
			}
		}
	}

	@Test
	void aPolylineOfMoreThanAHundredClicksIsStillMade() {
		Object[][] cases = {
			{ new cgCompressedPolylineShapeCreator(model, data, view, model, control, view, false), 150 },
			{ new cgDynamicPolylineShapeCreator(model, data, view, model, control, view, false), 100 },
			{ new cgPolylineShapeCreator(model, data, view, model, control, view, false), 100 } };
		for (Object[] c : cases) {
			cgShapeCreator creator = (cgShapeCreator) c[0];
			creator.SetEnabled(true);
			for (int i = 0; i < 150; i++) {
				creator.ProcessMouseEvent(new Point(i, i), 1);
			}
			// The right press closes each of the three shapes.
			creator.ProcessMouseEvent(new Point(150, 150), 3);
			assertEquals(c[1], ((cgPointGroupShape) creator.getLastShape()).getSize());
			assertEquals(0, control.getTotalShapes());
		}
	}

	/** Answers the next input dialog with the text, or cancels it if the text is null. */
	private static void answerTheDialog(String text) {
		// The thread looks for a showing dialog every 50 ms, up to 200 times, and handles only the
		// first one it finds.
		new Thread(() -> {
			try {
				for (int i = 0; i < 200; i++) {
					for (Window w : Window.getWindows()) {
						if (w instanceof JDialog && w.isShowing()) {
							// The first component of the dialog's content pane is taken to be the
							// option pane.
							JOptionPane pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
							// The answer is set on the Swing event thread, and the helper waits
							// for it.
							SwingUtilities.invokeAndWait(() -> {
								if (text != null) {
									pane.setInputValue(text);
								}
								// OK with the text set as the input value, or CANCEL when the text
								// is null.
								pane.setValue(text != null ? JOptionPane.OK_OPTION : JOptionPane.CANCEL_OPTION);
							});
							return;
						}
					}
					Thread.sleep(50);
				}
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}).start();
	}

	/** Needs a display: the creators ask for the text in an input dialog, answered here. */
	@Test
	void labelAndTextCreatorsAskForTheTextAndPutItInTheDraggedBox() throws Exception {
		Function<cgShapeCreator, cgShape> dragAndAnswer = creator -> {
			// The answering thread starts before the drag, so it is already polling when the
			// creator shows its dialog.
			answerTheDialog("well 7");
			return drag(creator);
		};
		cgShape label = dragAndAnswer.apply(new cgLabelShapeCreator(model, data, view, model, control, view));
		assertSame(cgLabel.class, label.getClass());
		assertEquals("well 7", ((cgLabel) label).getText());
		assertBox(label, 10, 10, 60, 40);
		assertRepainted(label);
		cgShape text = dragAndAnswer.apply(new cgTextShapeCreator(model, data, view, model, control, view));
		assertSame(cgText.class, text.getClass());
		assertEquals("well 7", ((cgText) text).getText());
		assertBox(text, 10, 10, 60, 40);
		assertRepainted(text);
	}

	/** Needs a display, as above. */
	@Test
	void cancellingTheTextDialogMakesNoShape() {
		cgShapeCreator[] creators = { new cgTextShapeCreator(model, data, view, model, control, view),
			new cgLabelShapeCreator(model, data, view, model, control, view) };
		for (cgShapeCreator creator : creators) {
			answerTheDialog(null);
			creator.SetEnabled(true);
			creator.ProcessMouseEvent(new Point(10, 10), 1);
			creator.ProcessMouseEvent(new Point(60, 40), 5);
			creator.ProcessMouseEvent(new Point(60, 40), 6);
			assertFalse(creator.GetEnabled());
			assertNull(creator.getLastShape());
			// A cancelled dialog leaves both the data layer and the control layer empty.
			assertEquals(0, data.getTotalShapes() + control.getTotalShapes());
		}
	}
}
