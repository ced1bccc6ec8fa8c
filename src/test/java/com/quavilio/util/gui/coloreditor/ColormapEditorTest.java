/*
 * Tests the named colour arrays of a ColormapEditor: building a linear ramp, replacing an array,
 * and the event that listeners receive. The editor is a dialog, so the test needs a display, and
 * it disposes of the dialog at the end.
 */
package com.quavilio.util.gui.coloreditor;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The colormaps an editor holds (needs a display). Opening the dialog itself needs the hidden
 * system property name of ColoredButtonPanel and the hidden BorderLayout constraints.
 */
class ColormapEditorTest {

	@Test
	void rampIsBuiltAndEditsReachTheListeners() {
		ColormapEditor editor = new ColormapEditor((Frame) null, "colormap", false);
		try {
			// The ramp has 5 colours from blue to red. Index 2 lies halfway, where 255 × 2 / 4 =
			// 127.5 is truncated to 127.
			editor.addColorArray("ramp", Color.BLUE, Color.RED, 5);
			assertEquals(new Color(0, 0, 255), editor.getColorArray("ramp")[0]);
			assertEquals(new Color(127, 0, 127), editor.getColorArray("ramp")[2]);
			assertEquals(new Color(255, 0, 0), editor.getColorArray("ramp")[4]);

			List<ColormapEditorEvent> events = new ArrayList<>();
			editor.addColormapEditorListener(new ColormapEditorAdapter() {
				@Override
				public void colorArrayChanged(ColormapEditorEvent e) {
					events.add(e);
				}
			});
			Color[] grays = {Color.BLACK, Color.GRAY, Color.WHITE};
			editor.setColorArray("ramp", grays);
			// An unknown name is neither added nor announced: only one event arrives, and the
			// names still hold just "ramp".
			editor.setColorArray("missing", grays);
			assertArrayEquals(grays, editor.getColorArray("ramp"));
			assertEquals(1, events.size());
			assertEquals("ramp", events.get(0).getColorArrayName());
			assertEquals(ColormapEditorEvent.COLORARRAY_CHANGED, events.get(0).getID());
			assertArrayEquals(grays, events.get(0).getColorArray());
			assertEquals(List.of("ramp"), editor.getNameArrays());
		} finally {
			// Disposing in finally releases the dialog even when an assertion fails.
			editor.dispose();
		}
	}
}
