/*
 * Drives ColorPalette through its public methods and synthetic mouse events over a 12-value data
 * model. The tests cover colormap choice, null values, limits, histogram classes, masks drawn by
 * dragging, alpha curves, drag-and-drop linking of two palettes, and the properties editor.
 * Listeners collect event ids so the kind and order of change notifications can be checked. Tests
 * that need windows show them on the event thread and dispose them in finally blocks.
 */
package ru.telbeza.toolkit.gui.palette;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;

import org.junit.jupiter.api.Test;

import ru.telbeza.toolkit.gui.palette.management.ColorMap;
import ru.telbeza.toolkit.gui.palette.management.ColormapRessource;

/** Needs a display (xvfb-run): drops and synchronizers need palettes on screen. */
class ColorPaletteComponentTest {

	/**
	 * Two-colour ramp: halfway between its ends it gives the purple expected for value 4 in the
	 * first test.
	 */
	private static final Color[] BLUE_RED = { Color.blue, Color.red };

	/** 0..9, then a null value and a NaN. */
	private static DataModel model() {
		// Ten regular values give a range of 0..9 once -1 is declared null. The NaN checks that
		// non-numbers stay out of the counts.
		float[] data = new float[12];
		for (int i = 0; i < 10; i++) data[i] = i;
		data[10] = -1;
		data[11] = Float.NaN;
		return new DataModel(data);
	}

	@Test
	void colormapRangeNullValueAndHistogram() {
		// Building from a colormap name loads that catalogue ramp as the palette's colours and
		// keeps the name.
		ColorPalette palette = new ColorPalette(model(), "Smooth64");
		assertEquals("Smooth64", palette.getColorMapName());
		assertArrayEquals(ColormapRessource.getColorMap("Smooth64").getColorRamp(), palette.getColors());

		List<Integer> events = new ArrayList<>();
		palette.addColorPaletteListener(e -> events.add(e.getId()));
		// Declaring -1 null removes it from the range, so the minimum becomes 0, and maps it to
		// transparent. Each call with true adds one event, in call order, as the list check below
		// shows.
		palette.setNullValues(new double[] { -1 }, true);
		assertEquals(0, palette.getDataModel().getMin());
		assertEquals(ColorModel.TRANSPARENT, palette.getColor(-1));

		palette.setColors(BLUE_RED, true);
		palette.setMinMax(2, 6, true);
		assertEquals(Color.blue, palette.getColor(0));
		// With limits 2..6, value 0 lies below and saturates to blue. Value 4 is halfway, so blue
		// and red mix to (127, 0, 128).
		assertEquals(new Color(127, 0, 128), palette.getColor(4));
		assertEquals(List.of(ColorPaletteEvent.NULL_VALUES_CHANGED, ColorPaletteEvent.COLOR_CHANGED,
				ColorPaletteEvent.LIMITS_CHANGED), events);

		// Classes of width 2 over 0..10: the maximum itself falls in the last class.
		palette.setMinMax(0, 10, false);
		palette.setHistogramClassNumber(5);
		assertArrayEquals(new int[] { 2, 2, 2, 2, 2 }, palette.getDataModel().getClasses());
		// Over 0..9 the classes are 1.8 wide and hold 0-1, 2-3, 4-5, 6-7 and 8-9, so 9, the
		// maximum, is counted in the last class.
		palette.setMinMax(0, 9, false);
		assertArrayEquals(new int[] { 2, 2, 2, 2, 2 }, palette.getDataModel().getClasses());
		// 0 lies under the minimum, less than a class below it.
		palette.setMinMax(0.5, 9, false);
		// Over 0.5..9 the classes are 1.7 wide and hold 1-2, 3, 4-5, 6-7 and 8-9, while 0 is not
		// counted.
		assertArrayEquals(new int[] { 2, 1, 2, 2, 2 }, palette.getDataModel().getClasses());
		palette.setStackExcludedData(true);
		palette.setMinMax(2, 7, false);
		// With stacking on, values outside 2..7 join the end classes. 0 and 1 join 2 to make 3,
		// and 8 and 9 join 6 and 7 to make 4. -1 and NaN stay out.
		assertArrayEquals(new int[] { 3, 1, 1, 1, 4 }, palette.getDataModel().getClasses());
		assertEquals(0, palette.getDataModel().getMinHisto());
		// The maximum histogram count equals the largest class, 4.
		assertEquals(4, palette.getDataModel().getMaxHisto());

		// The real colormap spans the initial range, saturated outside the current one.
		Color[] real = palette.getRealColorMap();
		// The first entry is the colour of the initial minimum, which is blue because it lies
		// below the current limits. The last entry matches the colour of 9, the largest datum.
		assertEquals(Color.blue, real[0]);
		assertEquals(palette.getColor(9), real[real.length - 1]);
	}

	@Test
	void aDragOnTheBarMakesAMaskThatTheColorsSpan() throws Exception {
		ColorPalette palette = new ColorPalette(model(), BLUE_RED);
		palette.setMinMax(0, 9, false);
		palette.setSize(400, 80);
		List<Integer> events = new ArrayList<>();
		palette.addColorPaletteListener(e -> events.add(e.getId()));
		Insets insets = palette.getInsets();
		int w = palette.getDrawingWidth();
		int y = insets.top + palette.getDrawingHeight() / 2;
		// The drawing width maps 0..9 linearly from the left inset, so w * 2 / 9 and w * 5 / 9
		// land on values 2 and 5. The asserts allow 0.05 for pixel rounding.
		int x0 = insets.left + w * 2 / 9;
		int x1 = insets.left + w * 5 / 9;
		// Button 1 is held on the press and the drag but not on the release, as it is for a real
		// drag.
		MouseEvent[] drag = {
				new MouseEvent(palette, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, x0, y, 1, false, MouseEvent.BUTTON1),
				new MouseEvent(palette, MouseEvent.MOUSE_DRAGGED, 0, InputEvent.BUTTON1_DOWN_MASK, x1, y, 1, false, MouseEvent.BUTTON1),
				new MouseEvent(palette, MouseEvent.MOUSE_RELEASED, 0, 0, x1, y, 1, false, MouseEvent.BUTTON1) };
		SwingUtilities.invokeAndWait(() -> {
			for (MouseEvent e : drag) palette.dispatchEvent(e);
		});
		Mask mask = palette.getSelectedMask();
		assertEquals(1, palette.getMaskController().getMasks().size());
		assertEquals(2, mask.getMinLocal(), 0.05);
		assertEquals(5, mask.getMaxLocal(), 0.05);
		// Without update on move, listeners hear of the mask once, at the release.
		assertEquals(List.of(ColorPaletteEvent.MASK_CHANGED), events);
		// The colours now span the mask 2..5. Value 1, below it, is blue, and value 8, above it,
		// repeats the colour at the mask's upper end.
		assertEquals(Color.blue, palette.getColor(1));
		assertEquals(palette.getColor(mask.getMaxLocal()), palette.getColor(8));
	}

	@Test
	void aLeftwardDragInMaskModeMakesTheAlphaCurveTransparentBetween() throws Exception {
		ColorPalette palette = new ColorPalette(model(), BLUE_RED);
		palette.setMinMax(0, 9, false);
		palette.setSize(400, 80);
		// In alpha-curve edit mode with MASK interpolation, a drag from value 5 back to value 2 is
		// expected to cut the curve to zero between the two ends.
		palette.setEditAlphaCurve(true);
		palette.getColormapModel().getAlphaCurve().setInterpolationType(AlphaCurve.MASK);
		Insets insets = palette.getInsets();
		int w = palette.getDrawingWidth();
		int y = insets.top + palette.getDrawingHeight() / 2;
		MouseEvent[] drag = {
				new MouseEvent(palette, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, insets.left + w * 5 / 9, y, 1, false, MouseEvent.BUTTON1),
				new MouseEvent(palette, MouseEvent.MOUSE_DRAGGED, 0, InputEvent.BUTTON1_DOWN_MASK, insets.left + w * 2 / 9, y, 1, false, MouseEvent.BUTTON1) };
		SwingUtilities.invokeAndWait(() -> {
			for (MouseEvent e : drag) palette.dispatchEvent(e);
		});
		// Value 3.5 lies between the drag ends and is fully transparent, while 7 lies outside and
		// stays opaque. No release event is needed for this.
		assertEquals(0, palette.getColor(3.5).getAlpha());
		assertEquals(255, palette.getColor(7).getAlpha());
	}

	@Test
	void aCopiedSplineAlphaCurveGivesTheSameAlpha() {
		AlphaCurve curve = new AlphaCurve();
		curve.setInterpolationType(AlphaCurve.SPLINE);
		curve.add(new AlphaPoint(0.5, 0.2));
		// The copy must give the same spline alpha at 0.25 as the curve with its added point.
		assertEquals(curve.getAlpha(0.25), curve.clone().getAlpha(0.25));
	}

	@Test
	void aDroppedPaletteIsLinkedAndSynchronized() throws Exception {
		ColorPalette target = new ColorPalette(model(), BLUE_RED);
		ColorPalette dropped = new ColorPalette(model(), "Sepia32");
		dropped.setMinMax(1, 8, false);
		JFrame frame = new JFrame();
		frame.setLayout(new GridLayout(2, 1));
		frame.add(target);
		frame.add(dropped);
		SwingUtilities.invokeAndWait(() -> {
			frame.pack();
			frame.setVisible(true);
		});
		try {
			TransferHandler handler = target.getTransferHandler();
			// Dropping a palette on itself is refused.
			assertFalse(handler.importData(target, new ColorPaletteTransferable(target)));
			// Dropping another palette links the two: the target takes its colours and its 1..8
			// range, and both sides share one synchronizer.
			assertTrue(handler.importData(target, new ColorPaletteTransferable(dropped)));
			// The target takes the dropped palette's colors and range; sharing starts disabled.
			assertArrayEquals(dropped.getColors(), target.getColors());
			assertEquals(1, target.getDataModel().getMin());
			ColorPaletteSynchronizer synchronizer = target.getSynchronizerWith(dropped);
			assertSame(synchronizer, dropped.getSynchronizerWith(target));
			assertFalse(synchronizer.isEnabled());
			dropped.setColors(BLUE_RED, true);
			// While the synchronizer is disabled, a colour change on the dropped palette does not
			// reach the target, which keeps its own array.
			assertFalse(target.getColors() == BLUE_RED);

			// Once the synchronizer is enabled, colours, limits and masks spread to the target.
			// The mask change is announced with an explicit MASK_CHANGED event before the checks.
			synchronizer.setEnabled(true);
			dropped.setColors(BLUE_RED, true);
			dropped.setMinMax(3, 4, true);
			dropped.addMask(3.2, 3.5, Color.green);
			dropped.notifyChange(new ColorPaletteEvent(dropped, ColorPaletteEvent.MASK_CHANGED));
			// The target must hold the very array passed to the dropped palette.
			assertSame(BLUE_RED, target.getColors());
			assertEquals(3, target.getDataModel().getMin());
			assertEquals(4, target.getDataModel().getMax());
			assertEquals(3.5, target.getMaskController().getMasks().get(0).getMaxLocal());
			// A second drop of a linked palette adds no synchronizer.
			assertFalse(handler.importData(target, new ColorPaletteTransferable(dropped)));
			// The refused second drop leaves exactly one synchronizer in the list.
			assertEquals(1, target.getSynchronizerList().size());
		} finally {
			frame.dispose();
		}
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Test
	void thePropertiesEditorOpensAndDrawsEachColormapInItsList() throws Exception {
		ColorPalette palette = new ColorPalette(model(), "Smooth64");
		// The editor opens on the event thread. Every window in the process is then scanned, and
		// the last showing ColorPalettePropertiesEditor is kept.
		SwingUtilities.invokeAndWait(palette::showPropertiesEditor);
		Window editor = null;
		for (Window w : Window.getWindows()) {
			if (w instanceof ColorPalettePropertiesEditor && w.isShowing()) editor = w;
		}
		try {
			JComboBox colormaps = colormapCombo(editor);
			ColorMap sepia = ColormapRessource.getColorMap("Sepia32");
			// The renderer builds the cell for Sepia32: its text must be the name, and its icon
			// paints the ramp. In a 64-pixel strip the middle pixel, x = 32, must be ramp entry
			// 16.
			JLabel cell = (JLabel) colormaps.getRenderer().getListCellRendererComponent(new JList(), sepia, 1, false, false);
			assertEquals("Sepia32", cell.getText());
			BufferedImage strip = new BufferedImage(64, 12, BufferedImage.TYPE_INT_RGB);
			cell.getIcon().paintIcon(cell, strip.createGraphics(), 0, 0);
			assertEquals(sepia.getColorRamp()[16].getRGB(), strip.getRGB(32, 6));
		} finally {
			editor.dispose();
		}
	}

	@SuppressWarnings("rawtypes")
	private static JComboBox colormapCombo(Container c) {
		for (Component child : c.getComponents()) {
			if (child instanceof JComboBox && ((JComboBox) child).getItemAt(1) instanceof ColorMap) return (JComboBox) child;
			JComboBox found = child instanceof Container ? colormapCombo((Container) child) : null;
			if (found != null) return found;
		}
		return null;
	}
}
