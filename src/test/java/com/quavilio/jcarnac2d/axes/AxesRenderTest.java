/*
 * Exports single axes to images on all four sides and renders tick grids over a filled rectangle,
 * then probes pixel colours to check that ticks, labels and grid lines fall where the
 * transformations put their values. The Axis helper turns a value into its pixel along the axis
 * and a distance out from the base line into the pixel across it, so one set of assertions serves
 * every side. The grid checks work the same way through render, which draws a model onto a white
 * image.
 */
package com.quavilio.jcarnac2d.axes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quavilio.jcarnac2d.axes.renderers.cgAxisRenderer;
import com.quavilio.jcarnac2d.axes.renderers.cgFixedSizeAxisRenderer;
import com.quavilio.jcarnac2d.axes.renderers.cgMajorMinorAxisRenderer;
import com.quavilio.jcarnac2d.axes.renderers.cgMajorMinorGridRenderer;
import com.quavilio.jcarnac2d.axes.renderers.cgRegularGridRenderer;
import com.quavilio.jcarnac2d.axes.renderers.cgScaleableSizeAxisRenderer;
import com.quavilio.jcarnac2d.model.cgJava2DRenderer;
import com.quavilio.jcarnac2d.model.attributes.cgGraphicAttribute;
import com.quavilio.jcarnac2d.model.interfaces.cgModelRenderer;
import com.quavilio.jcarnac2d.model.layers.cgShapeListLayer;
import com.quavilio.jcarnac2d.model.models.cgCommonModel;
import com.quavilio.jcarnac2d.model.models.cgContainerModel;
import com.quavilio.jcarnac2d.model.shapes.cgRectangle;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;
import com.quavilio.util.axes.NumericMajorMinorTickGenerator;
import com.quavilio.util.axes.NumericTickGenerator;
import com.quavilio.util.axes.TickGenerator;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.text.DecimalFormat;

import org.junit.jupiter.api.Test;

/**
 * Axes exported by cgAxisView (the plot's scale along the axis, the component's size across
 * it) and grids painted by the Java2D renderer over a plot's shapes.
 */
class AxesRenderTest {

	private static final int WHITE = Color.WHITE.getRGB();

	/**
	 * The background is painted white first, so any pixel not equal to WHITE was drawn by the
	 * model; the renderer is reset before its graphics and transformation are set.
	 */
	private static BufferedImage render(cgCommonModel model, cgTransformation t, cgRect region, int w, int h) {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, w, h);
		cgJava2DRenderer r = new cgJava2DRenderer();
		r.reset();
		r.setGraphics(g);
		r.setTransformation(t);
		model.render((cgModelRenderer) r, region);
		g.dispose();
		return img;
	}

	/** One axis of 0..100 at 2 px a unit, 40 px across; side 1 north, 2 south, 3 west, 4 east. */
	private static final class Axis {
		final int side;
		final boolean horizontal;
		final double baseLine;
		final BufferedImage img;

		/**
		 * Horizontal axes map value v to x = 10 + 2v and vertical ones to y = 210 - 2v, so 0..100
		 * spans 10..210 of a 220 px length, with 100 at the top of a vertical axis.
		 */
		Axis(int side, TickGenerator ticks, cgAxisRenderer renderer) {
			this.side = side;
			horizontal = side <= 2;
			cgAxisView view = new cgAxisView(side, 0, 100,
					horizontal ? new cgTransformation(2, 1, 10, 0) : new cgTransformation(1, -2, 0, 210), ticks, renderer);
			view.setSize(horizontal ? 220 : 40, horizontal ? 40 : 220);
			img = view.exportToBI();
			// North and west axes have their base line on the far edge at 39.8, and their ticks
			// and labels are measured back towards 0; south and east axes start at 0.
			baseLine = (side == 1 || side == 3) ? 39.8 : 0;
		}

		/** Pixel position of a value along the axis. */
		int at(double value) {
			// Truncates to a pixel: 40 gives 90 on a horizontal axis and 130 on a vertical one.
			return (int) (horizontal ? 10 + 2 * value : 210 - 2 * value);
		}

		/** Whether the pixel at a position along the axis, a distance out from the base line, is inked. */
		boolean ink(int along, int out) {
			// For a base line at 39.8, 3 px out is 36.8, truncated to row or column 36.
			int across = (int) (baseLine == 0 ? out : baseLine - out);
			// A horizontal axis reads (along, across) as (x, y); a vertical one swaps them.
			return (horizontal ? img.getRGB(along, across) : img.getRGB(across, along)) != WHITE;
		}

		/**
		 * Inked pixels within 9 px of a position along the axis, past the base line and the tick
		 * there: {count, nearest distance out, mean position along}.
		 */
		double[] label(int along, double tick) {
			int count = 0;
			int nearest = Integer.MAX_VALUE;
			double sum = 0;
			for (int a = along - 9; a <= along + 9; a++) {
				for (int out = 2; out < 40; out++) {
					// Pixels within one column of the position and no further out than tick+1
					// belong to the tick itself and are skipped; all other ink in the 19 px wide
					// window counts as label.
					if ((Math.abs(a - along) > 1 || out > tick + 1) && ink(a, out)) {
						count++;
						nearest = Math.min(nearest, out);
						sum += a;
					}
				}
			}
			// The mean is 0 when nothing is inked, so there is no division by zero.
			return new double[] {count, nearest, count == 0 ? 0 : sum / count};
		}
	}

	private static void assertLabelOutside(Axis axis, double value, double tick, double gap) {
		double[] l = axis.label(axis.at(value), tick);
		// More than 10 inked pixels count as a drawn label, and its nearest pixel may sit one px
		// short of tick plus gap for rounding: with a 5 px tick and a 3 px gap it must start at
		// least 7 px out.
		assertTrue(l[0] > 10, "a label of " + value + " on side " + axis.side);
		assertTrue(l[1] >= tick + gap - 1, "the label of " + value + " on side " + axis.side + " starts beyond its tick, not at " + l[1]);
		assertEquals(axis.at(value), l[2], 4, "the label of " + value + " on side " + axis.side + " is centred on its tick");
	}

	@Test
	void axisTicksAndLabelsLandWhereTheValuesMapOnEverySide() {
		for (int side = 1; side <= 4; side++) {
			Axis fixed = new Axis(side, new NumericTickGenerator(20),
					new cgFixedSizeAxisRenderer(5, 10, 3, new DecimalFormat("0")));
			// Ticks come every 20, so 40 is ticked and 50 is not; 3 px out lies on the tick, while
			// 0 px out at 50 lands only on the base line.
			assertTrue(fixed.ink(fixed.at(40), 3), "tick of 40 on side " + side);
			assertTrue(!fixed.ink(fixed.at(50), 3), "no tick at 50 on side " + side);
			assertTrue(fixed.ink(fixed.at(50), 0), "base line on side " + side);
			// The test reads the fixed renderer's 5 and 3 as the tick length and the label gap.
			assertLabelOutside(fixed, 40, 5, 3);

			Axis scalable = new Axis(side, new NumericTickGenerator(20),
					new cgScaleableSizeAxisRenderer(0.2, 0.25, 0.1, new DecimalFormat("0")));
			assertTrue(scalable.ink(scalable.at(40), 6), "scalable tick of 40 on side " + side);
			assertTrue(!scalable.ink(scalable.at(50), 6), "no scalable tick at 50 on side " + side);

			Axis majorMinor = new Axis(side, new NumericMajorMinorTickGenerator(50, 10),
					new cgMajorMinorAxisRenderer(8, 10, 3, 4, 8, 3, new DecimalFormat("0"), new DecimalFormat("0.0")));
			// Majors fall every 50 and minors every 10; the minor at 40 is inked 2 px out but not
			// 6, so it is shorter than the major at 50. Labels are checked against an 8 px major
			// tick and a 4 px minor tick, 30 being a minor.
			assertTrue(majorMinor.ink(majorMinor.at(50), 6), "major tick of 50 on side " + side);
			assertTrue(majorMinor.ink(majorMinor.at(40), 2), "minor tick of 40 on side " + side);
			assertTrue(!majorMinor.ink(majorMinor.at(40), 6), "minor tick of 40 is short on side " + side);
			assertLabelOutside(majorMinor, 50, 8, 3);
			assertLabelOutside(majorMinor, 30, 4, 3);
		}
	}

	private static cgGraphicAttribute line(Color c) {
		cgGraphicAttribute a = new cgGraphicAttribute();
		a.setLineColor(c);
		return a;
	}

	/**
	 * The grid goes into a layer added after the data layer, so its lines paint over the yellow
	 * rectangle, which spans model x 20..60 and y 10..30.
	 */
	private static BufferedImage gridOverPlot(cgGridShape grid) {
		cgRectangle data = new cgRectangle(20, 10, 60, 30);
		cgGraphicAttribute fill = line(Color.BLACK);
		fill.setFillColor(Color.YELLOW);
		fill.setFillStyle(1);
		data.setAttribute(fill);
		cgShapeListLayer dataLayer = new cgShapeListLayer();
		dataLayer.addShape(data);
		cgShapeListLayer gridLayer = new cgShapeListLayer();
		gridLayer.addShape(grid);
		cgContainerModel model = new cgContainerModel();
		model.addLayer(dataLayer);
		model.addLayer(gridLayer);
		// model (0,0)-(100,50) at 2 px a unit, y up, 10 px margin
		return render(model, new cgTransformation(2, -2, 10, 110), new cgRect(0, 0, 100, 50), 220, 120);
	}

	@Test
	void gridLinesAreDrawnOverAPlot() {
		cgRect box = new cgRect(0, 0, 100, 50);
		BufferedImage regular = gridOverPlot(new cgGridShape(box, new NumericTickGenerator(10),
				new NumericTickGenerator(10), new cgRegularGridRenderer(line(Color.BLUE))));
		// With px = 10 + 2x and py = 110 - 2y, pixel (30,100) is model (10,5) on the x = 10 line;
		// (95,60) is (42.5,25), inside the data between lines; (20,100) is (5,5), left of the
		// first line.
		assertEquals(Color.BLUE.getRGB(), regular.getRGB(30, 100)); // x = 10
		assertEquals(Color.BLUE.getRGB(), regular.getRGB(90, 60)); // x = 40, over the data
		assertEquals(Color.BLUE.getRGB(), regular.getRGB(95, 30)); // y = 40
		assertEquals(Color.YELLOW.getRGB(), regular.getRGB(95, 60)); // between the lines, the data
		assertEquals(WHITE, regular.getRGB(20, 100));

		BufferedImage majorMinor = gridOverPlot(new cgGridShape(box, new NumericMajorMinorTickGenerator(50, 10),
				new NumericMajorMinorTickGenerator(50, 10), new cgMajorMinorGridRenderer(line(Color.RED), line(Color.GREEN))));
		// The same kind of points, with major lines every 50 in red and minor lines every 10 in
		// green.
		assertEquals(Color.RED.getRGB(), majorMinor.getRGB(110, 100)); // x = 50
		assertEquals(Color.GREEN.getRGB(), majorMinor.getRGB(90, 60)); // x = 40
		assertEquals(Color.RED.getRGB(), majorMinor.getRGB(45, 10)); // y = 50
		assertEquals(Color.GREEN.getRGB(), majorMinor.getRGB(95, 30)); // y = 40
		assertEquals(Color.YELLOW.getRGB(), majorMinor.getRGB(95, 60));
	}
}
