package com.quavilio.util.gui.coloreditor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.image.IndexColorModel;

import org.junit.jupiter.api.Test;

class cgColorMapTest {

	@Test
	void colourModelsHoldTheRampThenTheSystemColours() {
		// 128 grays from black to white, then background (transparent white), foreground,
		// positive and negative fill (black) and highlight (red)
		cgColorMap gray = new cgColorMap();
		IndexColorModel model = gray.getColorModel();
		assertEquals(128, gray.getRampSize());
		assertEquals(0xff000000, model.getRGB(0));
		assertEquals(0xff808080, model.getRGB(64));
		assertEquals(0xffffffff, model.getRGB(127));
		assertEquals(128, model.getTransparentPixel());
		assertEquals(0x00ffffff, model.getRGB(gray.getBackgroundFillIntIndex()));
		assertEquals(0xff000000, model.getRGB(gray.getForegroundIntIndex()));
		assertEquals(0xff000000, model.getRGB(gray.getPositiveFillIntIndex()));
		assertEquals(0xff000000, model.getRGB(gray.getNegativeFillIntIndex()));
		assertEquals(0xffff0000, model.getRGB(gray.getHighlightIntIndex()));

		// a colour ramp blends red into green into blue; an opaque background
		cgColorMap colour = new cgColorMap(64, false, true);
		model = colour.getColorModel();
		assertEquals(59, colour.getRampSize());
		assertEquals(0xffff0000, model.getRGB(0));
		assertEquals(0xff00ff00, model.getRGB(29));
		assertEquals(0xff0000ff, model.getRGB(58));
		assertEquals(-1, model.getTransparentPixel());
		assertEquals(0xffffffff, model.getRGB(colour.getBackgroundFillIntIndex()));
	}
}
