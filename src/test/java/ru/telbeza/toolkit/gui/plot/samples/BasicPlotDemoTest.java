package ru.telbeza.toolkit.gui.plot.samples;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quavilio.jcarnac2d.view.cgPlotView;

import java.awt.BorderLayout;
import java.awt.Frame;

import org.junit.jupiter.api.Test;

import ru.telbeza.toolkit.gui.palette.ColorPalette;

/**
 * Needs a display (xvfb-run). The demo builds its palette over the 20 x 20 grid, then stops at
 * its first view: cgPlotView needs cgJava2DViewDelegate, whose static block asks System.getProperty
 * for a blank hidden name. When that is lifted, this test turns into one of the image, the axes and
 * the line.
 */
class BasicPlotDemoTest {

	@Test
	void paletteIsBuiltThenTheFirstViewStops() {
		Error e = assertThrows(Error.class, BasicPlotDemo::new);
		// ExceptionInInitializerError the first time the class loads, NoClassDefFoundError after
		assertEquals(cgPlotView.class.getName(), e.getStackTrace()[0].getClassName());
		StringBuilder chain = new StringBuilder();
		for (Throwable t = e; t != null; t = t.getCause()) {
			chain.append(t).append('\n');
		}
		assertTrue(chain.toString().contains("cgJava2DViewDelegate") || chain.toString().contains("key can't be empty"),
				chain.toString());

		BasicPlotDemo demo = null;
		for (Frame f : Frame.getFrames()) {
			if (f instanceof BasicPlotDemo) {
				demo = (BasicPlotDemo) f;
			}
		}
		assertNotNull(demo);
		BorderLayout layout = (BorderLayout) demo.getContentPane().getLayout();
		ColorPalette palette = (ColorPalette) layout.getLayoutComponent(BorderLayout.SOUTH);
		assertEquals(0, palette.getDataModel().getMin());
		assertEquals(399, palette.getDataModel().getMax());
		demo.dispose();
	}
}
