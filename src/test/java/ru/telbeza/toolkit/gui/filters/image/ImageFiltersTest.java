/*
 * Checks three image filters on small ARGB images built here: InvertFilter and BlockFilter on a 4
 * x 4 gradient, and FireFilter on an all-black 40 x 40 image. The helpers build the input and sum
 * a row's colour channels, so the tests compare single pixels or whole-row totals.
 */
package ru.telbeza.toolkit.gui.filters.image;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class ImageFiltersTest {

	/**
	 * Red grows by 40 per column and green by 40 per row, with blue fixed. Pixel (1,2) is
	 * therefore 0xff285030. The channels stay distinct only while x * 40 and y * 40 fit in a byte,
	 * that is up to 6.
	 */
	private static BufferedImage image(int w, int h) {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
				img.setRGB(x, y, 0xff000000 | (x * 40) << 16 | (y * 40) << 8 | 0x30);
		return img;
	}

	/**
	 * Adds red, green and blue over every pixel of row y and ignores alpha, so an all-black row
	 * gives 0.
	 */
	private static int brightness(BufferedImage img, int y) {
		int sum = 0;
		for (int x = 0; x < img.getWidth(); x++) {
			int rgb = img.getRGB(x, y);
			sum += ((rgb >> 16) & 0xff) + ((rgb >> 8) & 0xff) + (rgb & 0xff);
		}
		return sum;
	}

	@Test
	void invertAndMosaic() {
		BufferedImage src = image(4, 4);
		BufferedImage inverted = new InvertFilter().filter(src, null);
		// Inversion must flip the RGB bits and keep full alpha, so 0xff285030 at (1,2) becomes
		// 0xffd7afcf.
		assertEquals(0xff000000 | ~src.getRGB(1, 2) & 0xffffff, inverted.getRGB(1, 2));

		BlockFilter block = new BlockFilter();
		BufferedImage mosaic = block.filter(src, null);
		// Both pairs match 2 x 2 blocks that each take their top-left source pixel: (3,3) takes
		// (2,2) and (1,3) takes (0,2).
		assertEquals(src.getRGB(2, 2), mosaic.getRGB(3, 3));
		assertEquals(src.getRGB(0, 2), mosaic.getRGB(1, 3));
	}

	@Test
	void fireRisesFromTheBottom() {
		BufferedImage black = new BufferedImage(40, 40, BufferedImage.TYPE_INT_ARGB);
		for (int y = 0; y < 40; y++)
			for (int x = 0; x < 40; x++)
				black.setRGB(x, y, 0xff000000);
		FireFilter fire = new FireFilter();
		fire.setTime(1.5f);
		BufferedImage flames = fire.filter(black, null);
		// At time 1.5 the bottom row must gain brightness while the top row stays completely
		// black.
		assertTrue(brightness(flames, 39) > brightness(flames, 0));
		assertEquals(0, brightness(flames, 0));
	}
}
