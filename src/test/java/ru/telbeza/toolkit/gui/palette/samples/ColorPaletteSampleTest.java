/*
 * Runs the sample's main method, finds its shown frame by title, and takes the three palettes and
 * the colormap combo from the four slots of its BorderLayout. The first bar is checked for
 * histogram mode, transparent null and NaN values, and its initial mask. The second bar is checked
 * for stepped Sepia32 colours against its painted pixels, and the third for vertical orientation
 * and an alpha fade. Selecting a colormap in the combo must then recolour the first two bars, and
 * the frame is disposed in the finally block.
 */
package ru.telbeza.toolkit.gui.palette.samples;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import ru.telbeza.toolkit.gui.palette.ColorModel;
import ru.telbeza.toolkit.gui.palette.ColorPalette;
import ru.telbeza.toolkit.gui.palette.ColorPaletteProperties;
import ru.telbeza.toolkit.gui.palette.Mask;
import ru.telbeza.toolkit.gui.palette.management.ColorMapComboBox;
import ru.telbeza.toolkit.gui.palette.management.ColormapRessource;

/** Needs a display (xvfb-run): the sample opens its frame. */
class ColorPaletteSampleTest {

	@Test
	void threeBarsOverTheRandomDataAndTheComboRecolours() throws Exception {
		ColorPaletteTest.main(new String[0]);
		JFrame frame = null;
		// Frame.getFrames lists every frame in the process, so the title and isShowing pick out
		// the sample's visible one.
		for (Frame f : Frame.getFrames()) {
			if ("DYNAMIC_COLORBAR_SAMPLE".equals(f.getTitle()) && f.isShowing()) frame = (JFrame) f;
		}
		assertNotNull(frame);
		BorderLayout layout = (BorderLayout) frame.getContentPane().getLayout();
		ColorPalette palette1 = (ColorPalette) layout.getLayoutComponent(BorderLayout.CENTER);
		ColorPalette palette2 = (ColorPalette) layout.getLayoutComponent(BorderLayout.SOUTH);
		ColorPalette palette3 = (ColorPalette) layout.getLayoutComponent(BorderLayout.EAST);
		ColorMapComboBox combo = (ColorMapComboBox) layout.getLayoutComponent(BorderLayout.NORTH);
		try {
			// Histogram and colors over the first model; NaN and the null value are transparent.
			assertEquals(ColorPaletteProperties.HISTO_RANGE_MODE, palette1.getDisplaymode());
			assertEquals(ColorModel.TRANSPARENT, palette1.getColor(Double.NaN));
			assertEquals(ColorModel.TRANSPARENT, palette1.getColor(-999999.0));
			// -999999 is transparent as a null value, yet the data minimum is not a null value, so
			// null values are kept out of the range.
			assertFalse(palette1.getDataModel().isNullValue(palette1.getDataModel().getMin()));
			// The initial mask covers the middle half of the range.
			Mask mask = palette1.getSelectedMask();
			double range = palette1.getDataModel().getMax() - palette1.getDataModel().getMin();
			// The initial mask is half as long as the data range.
			assertEquals(range / 2, mask.getLength(), 1e-6);
			// The colors span the mask, saturated outside it.
			assertEquals(Color.blue, palette1.getColor(mask.getMinLocal() - 1));
			assertEquals(palette1.getColor(mask.getMaxLocal()), palette1.getColor(mask.getMaxLocal() + 1));

			// The second bar shows Sepia32 in steps.
			assertArrayEquals(ColormapRessource.getColorMap("Sepia32").getColorRamp(), palette2.getColors());
			// Without interpolation, each ramp colour fills a flat step of the bar.
			assertFalse(palette2.isInterpolated());
			BufferedImage image = new BufferedImage(palette2.getWidth(), palette2.getHeight(), BufferedImage.TYPE_INT_ARGB);
			SwingUtilities.invokeAndWait(() -> palette2.paint(image.createGraphics()));
			Insets insets = palette2.getInsets();
			int w = palette2.getDrawingWidth();
			// This is the value at the centre of pixel column w / 2. For w = 200 it lies 100.5 /
			// 200 of the way from min to max, and the painted pixel two rows below the top inset
			// must have exactly that colour.
			double value = palette2.getDataModel().getMin() + (w / 2 + 0.5) / w
					* (palette2.getDataModel().getMax() - palette2.getDataModel().getMin());
			assertEquals(palette2.getRGBAColor(value), image.getRGB(insets.left + w / 2, insets.top + 2));

			// The third, vertical, fades in along its spline alpha curve.
			assertEquals(ColorPaletteProperties.VERTICAL_INVERTED, palette3.getPaletteProperties().getOrientation());
			double min = palette3.getDataModel().getMin();
			double max = palette3.getDataModel().getMax();
			assertEquals(0, palette3.getColor(min).getAlpha());
			// A tenth of the way up the range the alpha is about half, within 1. Alpha is 0 at the
			// minimum and 255 at the maximum.
			assertEquals(127, palette3.getColor(min + 0.1 * (max - min)).getAlpha(), 1);
			assertEquals(255, palette3.getColor(max).getAlpha());

			// Choosing Smooth64 in the combo recolours the first two bars.
			SwingUtilities.invokeAndWait(() -> combo.setSelectedItem(ColormapRessource.getColorMap("Smooth64")));
			// The combo was set with the bare name, and the colours are compared with the "Tera:"
			// key, since both names give the same colormap. The third bar is not checked.
			Color[] smooth = ColormapRessource.getColorMap("Tera:Smooth64").getColorRamp();
			assertArrayEquals(smooth, palette1.getColors());
			assertArrayEquals(smooth, palette2.getColors());
			assertEquals("Smooth64", palette2.getColorMapName());
		} finally {
			frame.dispose();
		}
	}
}
