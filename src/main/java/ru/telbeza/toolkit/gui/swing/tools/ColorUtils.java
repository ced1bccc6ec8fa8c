/*
 * Helpers that derive a darker shade of a color through JIDE's HSL conversion and format a color
 * as a hex string.
 */
package ru.telbeza.toolkit.gui.swing.tools;

import java.awt.Color;

public final class ColorUtils {

	private static final float SATURATION_THRESHOLD_FOR_DARKER_COLOR = 0.4f;
	private static final float DARKER_COLOR_STEP = 0.8f;

	public static Color getSlightlyDarkerColor(Color color) {
		float[] hsl = com.jidesoft.utils.ColorUtils.RGBtoHSL(color);
		
		// Index 2 of the HSL array is first raised to at least 0.4 and then scaled by 0.8, so 0.3
		// becomes 0.32 and 0.9 becomes 0.72.
		float saturation = hsl[2];
		if (saturation < SATURATION_THRESHOLD_FOR_DARKER_COLOR) {
			saturation = SATURATION_THRESHOLD_FOR_DARKER_COLOR;
		}
		hsl[2] = saturation * DARKER_COLOR_STEP;
		
		int colorRGB = com.jidesoft.utils.ColorUtils.HSLtoRGB(hsl);
		return new Color(colorRGB);
	}

	public static String toHex(Color color) {
		// Alpha is dropped and the digits are lowercase, so Color(255, 0, 128) gives #ff0080.
		return String.format("#%02x%02x%02x", color.getRed(), color.getGreen(), color.getBlue());
	}
	
}
