package ru.telbeza.toolkit.gui.plot.samples;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.quavilio.jcarnac2d.model.layers.cgShapeListLayer;
import com.quavilio.jcarnac2d.model.models.cgContainerModel;
import com.quavilio.jcarnac2d.model.shapes.cgLine;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.view.cgPlotView;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

import ru.telbeza.toolkit.gui.palette.ColorPalette;
import ru.telbeza.toolkit.gui.plot.BasicPlot;
import ru.telbeza.toolkit.gui.plot.shapes.RectangularImage;

/**
 * Needs a display (xvfb-run). The demo builds its palette over the 20 x 20 grid, then its plot:
 * a view of the model (0,1000)-(1000,3000) on 400 x 400 px with a grid, a cursor and its own
 * layer, the grid coloured by the palette behind a red line. The plot's region keys are blank
 * hidden strings, so its parts all land in one slot of its layout.
 */
class BasicPlotDemoTest {

	@Test
	void paletteAndPlotAreBuilt() {
		BasicPlotDemo demo = new BasicPlotDemo();
		BorderLayout layout = (BorderLayout) demo.getContentPane().getLayout();
		ColorPalette palette = (ColorPalette) layout.getLayoutComponent(BorderLayout.SOUTH);
		assertEquals(0, palette.getDataModel().getMin());
		assertEquals(399, palette.getDataModel().getMax());

		BasicPlot plot = (BasicPlot) ((JPanel) layout.getLayoutComponent(BorderLayout.CENTER)).getComponent(0);
		cgPlotView view = (cgPlotView) plot.getView();
		cgContainerModel model = plot.getModel();
		assertSame(model, view.getModel());
		assertEquals(3, model.getLayerNumber()); // grid, cursor, the demo's
		cgShapeListLayer layer = (cgShapeListLayer) model.getLayer(2);
		assertSame(RectangularImage.class, layer.getShape(0).getClass());
		assertSame(cgLine.class, layer.getShape(1).getClass());

		view.setSize(400, 400);
		BufferedImage image = view.exportToBI();
		// the line (200,1200)-(600,1600) runs over the image (300,1300)-(500,1500) at (120,60)-(200,100)
		assertEquals(Color.RED.getRGB(), image.getRGB(160, 80));
		// cell (2,5) of the image at 4 x 2 px a cell holds the datum 2 * 20 + 5
		assertEquals(palette.getRGBAColor(45) & 0xffffff, image.getRGB(130, 71) & 0xffffff);
		demo.dispose();
	}

	@Test
	void swappedDataFollowsTheSwappedAxes() {
		BasicPlot plot = BasicPlot.createVvPlotView(new cgRect(100, 1000, 1000, 2000), new cgRect(0, 0, 400, 400),
				"", "X", "Y", null, null, false, false);
		plot.setSwapXY();
		Point2D data = ((cgPlotView) plot.getView()).getTransformation().transform(new Point2D.Double(600, 2000), null);
		Point2D axes = plot.getAxisTransformation().transform(new Point2D.Double(2000, 600), null);
		assertEquals(axes.getX(), data.getX(), 0.5);
		assertEquals(axes.getY(), data.getY(), 0.5);
	}
}
