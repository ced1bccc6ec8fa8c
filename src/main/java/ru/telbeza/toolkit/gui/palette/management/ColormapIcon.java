package ru.telbeza.toolkit.gui.palette.management;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * Small horizontal strip of the colors of a colormap.
 */
public class ColormapIcon implements Icon {

	private static final int WIDTH = 64;

	private static final int HEIGHT = 12;

	private Color[] colors;

	public ColormapIcon(Color[] colors) {
		this.colors = colors;
	}

	public void paintIcon(Component c, Graphics g, int x, int y) {
		// Each color gets an equal share of the width; with more colors than pixels some are
		// skipped.
		for (int i = 0; i < WIDTH; i++) {
			g.setColor(colors[i * colors.length / WIDTH]);
			g.drawLine(x + i, y, x + i, y + HEIGHT - 1);
		}
		g.setColor(Color.gray);
		g.drawRect(x, y, WIDTH - 1, HEIGHT - 1);
	}

	public int getIconWidth() {
		return WIDTH;
	}

	public int getIconHeight() {
		return HEIGHT;
	}
}
