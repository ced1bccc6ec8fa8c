package ru.telbeza.toolkit.gui.plot.samples;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.BorderLayout;

import org.junit.jupiter.api.Test;

import ru.telbeza.toolkit.gui.palette.ColorPalette;

/** Needs a display (xvfb-run). The demo builds its palette over the 20 x 20 grid, then its plot. */
class BasicPlotDemoTest {

	@Test
	void paletteAndPlotAreBuilt() {
		BasicPlotDemo demo = new BasicPlotDemo();
		BorderLayout layout = (BorderLayout) demo.getContentPane().getLayout();
		ColorPalette palette = (ColorPalette) layout.getLayoutComponent(BorderLayout.SOUTH);
		assertEquals(0, palette.getDataModel().getMin());
		assertEquals(399, palette.getDataModel().getMax());
		demo.dispose();
	}
}
