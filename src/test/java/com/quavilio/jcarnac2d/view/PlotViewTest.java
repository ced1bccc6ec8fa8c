/*
 * Paints plot views straight into 300 x 300 RGB images and probes pixel colours. Each model holds
 * one filled cgRectangle, mapped by a y-up transformation at two pixels a unit, so model y 20..40
 * lands on pixel rows 160..120. Further tests drag a cgAxisThumbView wired to a plot view through
 * a manipulator and an adapter, lay out a box with cgBoxRemainderLayout, and paint a plain child
 * of a cgLayeredPlotView.
 */
package com.quavilio.jcarnac2d.view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import com.quavilio.jcarnac2d.axes.cgAxisShape;
import com.quavilio.jcarnac2d.axes.renderers.cgFixedSizeAxisRenderer;
import com.quavilio.jcarnac2d.model.attributes.cgGraphicAttribute;
import com.quavilio.jcarnac2d.model.layers.cgShapeListLayer;
import com.quavilio.jcarnac2d.model.models.cgContainerModel;
import com.quavilio.jcarnac2d.model.shapes.cgRectangle;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;
import com.quavilio.util.axes.NumericTickGenerator;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.text.DecimalFormat;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

/** Plot views painted as Swing paints them, zoomed, and scrolled through an axis thumb view. */
class PlotViewTest {

	/**
	 * getRGB on a TYPE_INT_RGB image returns opaque ARGB values, so these Color ints compare
	 * directly.
	 */
	private static final int RED = Color.RED.getRGB(), BLUE = Color.BLUE.getRGB(), WHITE = Color.WHITE.getRGB();

	/** The model square (0,0)-(100,100) at 2 px a unit, y up. */
	private static cgTransformation square() {
		// Maps model (0,0)-(100,100) onto pixels (0,0)-(200,200) with y flipped, so model y maps
		// to 200 - 2y: y 20 gives 160 and y 40 gives 120.
		return new cgTransformation(new cgRect(0, 0, 100, 100), new cgRect(0, 0, 200, 200), true);
	}

	/** A view of a model holding the rectangle (x,20)-(x+30,40) filled in the given colour. */
	private static cgPlotView view(Color fill, double x) {
		cgRectangle rect = new cgRectangle(x, 20, x + 30, 40);
		cgGraphicAttribute attribute = new cgGraphicAttribute();
		attribute.setFillColor(fill);
		attribute.setFillStyle(1);
		rect.setAttribute(attribute);
		cgShapeListLayer layer = new cgShapeListLayer();
		layer.addShape(rect);
		cgContainerModel model = new cgContainerModel();
		model.addLayer(layer);
		return new cgPlotView(model);
	}

	/**
	 * Painting into an off-screen image's graphics needs no window, and the 300 x 300 size matches
	 * the image so every probe lies inside the view.
	 */
	private static BufferedImage paint(JComponent view) {
		view.setSize(300, 300);
		BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		view.paint(g);
		g.dispose();
		return image;
	}

	@Test
	void plotAndStackedViewsPaintTheirModelsWhereTheTransformationPutsThemAndZoomScalesThem() {
		cgPlotView plot = view(Color.RED, 20);
		plot.setTransformation(square());
		BufferedImage image = paint(plot); // (20,20)-(50,40) covers (40,120)-(100,160)
		assertEquals(RED, image.getRGB(70, 140));
		// The probes just above and to the right of the rectangle must stay white, so the fill is
		// confined to its mapped bounds.
		assertEquals(WHITE, image.getRGB(70, 110));
		assertEquals(WHITE, image.getRGB(110, 140));
		// Scaling by 2 about the origin doubles the pixel scale. The rectangle's
		// (40,120)-(100,160) becomes (80,240)-(200,320), so the old centre (70,140) turns white.
		plot.scaleTo(0, 0, 2, 2, false);
		image = paint(plot); // (80,240)-(200,320)
		assertEquals(RED, image.getRGB(140, 260));
		assertEquals(WHITE, image.getRGB(70, 140));

		cgStackedPlotView stack = new cgStackedPlotView();
		stack.add(view(Color.RED, 20));
		stack.add(view(Color.BLUE, 60)); // (120,120)-(180,160), over the first
		// The transformation is set once on the stack after both children are added, and each
		// child's rectangle still lands at its own model x.
		stack.setTransformation(square());
		image = paint(stack);
		assertEquals(RED, image.getRGB(70, 140));
		assertEquals(BLUE, image.getRGB(150, 140));
		assertEquals(WHITE, image.getRGB(110, 140));
		stack.scaleTo(0, 0, 2, 2, false);
		image = paint(stack);
		assertEquals(RED, image.getRGB(140, 260));
		// At double scale the blue rectangle at model x 60..90 covers pixels 240..360, cut at the
		// 300 px edge, so 260 is blue.
		assertEquals(BLUE, image.getRGB(260, 260));
		assertEquals(WHITE, image.getRGB(150, 140));
	}

	@Test
	void draggingTheThumbOfAnAxisThumbViewScrollsThePlotView() {
		cgTransformation t = new cgTransformation(4, -4, 0, 600); // the model (0,0)-(200,150), 800 x 600 px
		cgPlotView view = view(Color.RED, 20);
		view.setBoundingBox(new cgRect(0, 0, 200, 150));
		view.setTransformation(t);
		// The view shows 400 x 300 of the 800 x 600 pixel plot, half of each extent.
		view.setSize(400, 300);
		// An axis along model x from 0 to 200, matching the view's bounding box width.
		cgAxisThumbView thumb = new cgAxisThumbView(cgAxisShape.NORTH, 0, 200, t.cloneTransformation(),
				new NumericTickGenerator(50), new cgFixedSizeAxisRenderer(5, 10, 3, new DecimalFormat("0")));
		thumb.setSize(400, 40);
		thumb.getAxisThumbViewShape().setVisible(true); // hidden until its owner shows it
		cgBaseAxisThumbViewManipulator manipulator = new cgBaseAxisThumbViewManipulator(thumb);
		// This links the thumb's manipulator to the plot view through the adapter, the only path
		// by which the drag below can move view.getViewPosition.
		manipulator.setMovableManipulator(new cgBaseAxisThumbViewAdapter(thumb, view, null));
		thumb.setManipulator(manipulator);
		// At pixel x 200 the 400 px wide view shows pixels 200..600, that is model x 50..150 at 4
		// pixels a unit.
		view.setViewPosition(200, 300);
		thumb.setViewPosition(200, 0);
		// the thumb spans the visible units 50..150; its mark, the visible quarter to three quarters of the width
		assertEquals(75, thumb.getAxisThumbViewShape().getMinDepth(), 1e-9);
		assertEquals(125, thumb.getAxisThumbViewShape().getMaxDepth(), 1e-9);

		// Pressing at x 200 and dragging to 150 moves the thumb 50 px left. At two view pixels a
		// thumb pixel that scrolls the view 100 px left, from 200 to 100, with y kept at 300.
		thumb.dispatchEvent(new MouseEvent(thumb, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, 200, 20, 1, false, MouseEvent.BUTTON1));
		thumb.dispatchEvent(new MouseEvent(thumb, MouseEvent.MOUSE_DRAGGED, 0, InputEvent.BUTTON1_DOWN_MASK, 150, 20, 0, false, MouseEvent.NOBUTTON));
		thumb.dispatchEvent(new MouseEvent(thumb, MouseEvent.MOUSE_RELEASED, 0, 0, 150, 20, 1, false, MouseEvent.BUTTON1));
		// the thumb shows the 800 px wide view on 400 px: a thumb pixel is two view pixels
		assertEquals(new Point(100, 300), view.getViewPosition());
	}

	@Test
	void boxRemainderLayoutScalesDownChildrenThatDoNotFit() {
		JPanel box = new JPanel();
		// The layout stacks children along y.
		box.setLayout(new cgBoxRemainderLayout(box, BoxLayout.Y_AXIS));
		JComponent first = new JPanel(), unsized = new JPanel(), second = new JPanel();
		first.setPreferredSize(new Dimension(100, 150));
		unsized.setPreferredSize(new Dimension(-2, -2)); // shares what the others leave: nothing
		second.setPreferredSize(new Dimension(100, 50));
		box.add(first);
		box.add(unsized);
		box.add(second);
		box.setSize(100, 100);
		box.doLayout();
		// first and second ask for 150 + 50 = 200 px in a 100 px box, so each is scaled by 100/200
		// to 75 and 25. They stack at y 0 and 75, with the unsized child squeezed to height 0
		// between them.
		assertEquals(new Rectangle(0, 0, 100, 75), first.getBounds());
		assertEquals(new Rectangle(0, 75, 100, 0), unsized.getBounds());
		assertEquals(new Rectangle(0, 75, 100, 25), second.getBounds());
	}

	@Test
	void layeredViewPaintsAPlainChildAtItsOwnPlace() {
		cgLayeredPlotView layered = new cgLayeredPlotView();
		layered.setSize(300, 300);
		// The child paints red over 300 x 300, far beyond its 50 x 50 bounds. Red showing only
		// inside (100,100)-(150,150) means the layered view moves the child to its bounds and
		// clips it there.
		JComponent child = new JComponent() {
			@Override
			protected void paintComponent(java.awt.Graphics g) {
				g.setColor(Color.RED);
				g.fillRect(0, 0, 300, 300);
			}
		};
		layered.add(child);
		child.setBounds(100, 100, 50, 50);
		BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		layered.paint(g);
		g.dispose();
		assertEquals(RED, image.getRGB(120, 120));
		assertNotEquals(RED, image.getRGB(50, 50));
		assertNotEquals(RED, image.getRGB(200, 200));
	}
}
