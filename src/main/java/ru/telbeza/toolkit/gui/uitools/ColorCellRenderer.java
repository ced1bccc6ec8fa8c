/*
 * Table renderer that shows Color cells as a colored button, plus static helpers that pick from a
 * fixed eleven-color palette or generate arrays of colors from sine waves.
 */
package ru.telbeza.toolkit.gui.uitools;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class ColorCellRenderer
		extends DefaultTableCellRenderer {

	/**
	 * One button is reused for every cell, so a non-Color value leaves it showing the last color
	 * set.
	 */
	private final JButton	lineColorButton	= new JButton();

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int rowIndex, int vColIndex) {
		if (value != null) {
			if (value instanceof Color) {
				lineColorButton.setBackground((Color) value);
			}
		}

		return lineColorButton;
	}

	public static Color getColor(final int i) {
		// Wraps around the palette: with eleven colors, i = 13 gives index 2, which is RED.
		return colors[i % colors.length];
	}

	public static Color[] getColorsGradient(final int len) {
		float phase1 = 0f;
		float phase2 = 0f;
		float phase3 = 0f;

		final int center = 128;
		final int width = 127;

		float frequency1 = 1.666f;
		float frequency2 = 2.666f;
		float frequency3 = 3.666f;

		Color[] colors = new Color[len];

		for (int i = 0; i < len; ++i) {
			// Each channel is 128 plus 127 times a sine, so it runs from 1 to 255, and dividing by
			// 256 keeps it within Color's 0 to 1 float range. At i = 0 every sine is 0, which
			// gives mid-gray at 0.5.
			final double red = Math
					.sin(frequency1 * i + phase1)
					* width + center;
			final double green = Math
					.sin(frequency2 * i + phase2)
					* width + center;
			final double blue = Math
					.sin(frequency3 * i + phase3)
					* width + center;
			colors[i] = new Color((float) red / 256, (float) green / 256,
					(float) blue / 256);

		}

		return colors;
	}

	public static Color[] getColors(final int nb_colors) {
		final Color[] colors = new Color[nb_colors];
		float frequency = 0.3f;
		for (int i = 0; i < nb_colors; i++) {
			float red = (float) (Math.sin(frequency * i + 0) * 127 + 128);
			// The channels share one frequency but are offset by 2 and 4 radians, so at i = 0 red
			// is 128 and green is about 243.
			float green = (float) (Math.sin(frequency * i + 2) * 127 + 128);
			float blue = (float) (Math.sin(frequency * i + 4) * 127 + 128);
			colors[i] = new Color(red / 256, green / 256, blue / 256);
		}
		return colors;
	}

	public static Color[] colors = {
			Color.DARK_GRAY, Color.BLUE, Color.RED,
			Color.MAGENTA, Color.ORANGE, Color.CYAN,
			Color.GREEN, Color.PINK, Color.YELLOW,
			Color.GRAY, Color.LIGHT_GRAY };

}
