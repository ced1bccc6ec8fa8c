/*
 * Draws raster and indexed image shapes through a Java2D renderer into a small image and checks
 * pixel colors at chosen device points. Model space 0..100 maps to a 200 x 200 device image with y
 * upwards, so model (x, y) lands at device (2x, 200 - 2y). Further tests call the image buffers
 * directly: how samples map to indexes, how the mean filters reduce blocks, and how unsigned int
 * and short samples and an RGB image are read.
 */
package com.quavilio.jcarnac2d.model;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.quavilio.jcarnac2d.model.attributes.cgGraphicAttribute;
import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.model.shapes.cgAnchoredShape;
import com.quavilio.jcarnac2d.model.shapes.cgImage;
import com.quavilio.jcarnac2d.model.shapes.image.cgAnchoredImage;
import com.quavilio.jcarnac2d.model.shapes.image.cgBufferedSubImageRenderer;
import com.quavilio.jcarnac2d.model.shapes.image.cgDefaultImageRenderer;
import com.quavilio.jcarnac2d.model.shapes.image.cgDirectGraphicsImageRenderer;
import com.quavilio.jcarnac2d.model.shapes.image.cgImageRenderer;
import com.quavilio.jcarnac2d.model.shapes.image.cgRectangularImage;
import com.quavilio.jcarnac2d.model.shapes.image.cgSubImageRenderer;
import com.quavilio.jcarnac2d.model.shapes.image.cgTiledImageRenderer;
import com.quavilio.jcarnac2d.model.shapes.indexedimage.cgDefaultColorTable;
import com.quavilio.jcarnac2d.model.shapes.indexedimage.cgIndexedImage;
import com.quavilio.jcarnac2d.model.shapes.indexedimage.imagebuffer.cgByteImageBuffer;
import com.quavilio.jcarnac2d.model.shapes.indexedimage.imagebuffer.cgImageBuffer;
import com.quavilio.jcarnac2d.model.shapes.indexedimage.imagebuffer.cgIntImageBuffer;
import com.quavilio.jcarnac2d.model.shapes.indexedimage.imagebuffer.cgRGBImageBuffer;
import com.quavilio.jcarnac2d.model.shapes.indexedimage.imagebuffer.cgShortImageBuffer;
import com.quavilio.jcarnac2d.model.shapes.indexedimage.imagebuffer.resolutionfilter.cgFastMeanFilter;
import com.quavilio.jcarnac2d.model.shapes.indexedimage.imagebuffer.resolutionfilter.cgMeanFilter;
import com.quavilio.jcarnac2d.model.shapes.indexedimage.imagebuffer.resolutionfilter.cgResolutionFilter;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;

import org.junit.jupiter.api.Test;

/** Raster and indexed image shapes drawn into an image; image buffers and resolution filters. */
class ImageShapesTest {

	/** Renders the shape with model (0,0,100,100) on a 200 x 200 image, y upwards. */
	private static BufferedImage render(cgShape s) {
		BufferedImage img = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.WHITE);
		// A white background, so every pixel no shape covers reads 0xffffff.
		g.fillRect(0, 0, 200, 200);
		cgJava2DRenderer r = new cgJava2DRenderer();
		r.reset();
		r.setGraphics(g);
		// The true flag makes y point upwards: model y 50 becomes device y 100.
		r.setTransformation(new cgTransformation(new cgRect(0, 0, 100, 100), new cgRect(0, 0, 200, 200), true));
		// Every shape gets an attribute before it is drawn.
		s.setAttribute(new cgGraphicAttribute());
		r.render(s, new cgRect(0, 0, 100, 100));
		g.dispose();
		return img;
	}

	/** A 4 x 4 image: blue top left quarter, red elsewhere. */
	private static BufferedImage picture() {
		BufferedImage img = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.RED);
		g.fillRect(0, 0, 4, 4);
		g.setColor(Color.BLUE);
		g.fillRect(0, 0, 2, 2);
		g.dispose();
		return img;
	}

	private static int rgb(BufferedImage img, int x, int y) {
		// The mask drops the alpha byte so colors compare as plain RGB.
		return img.getRGB(x, y) & 0xffffff;
	}

	@Test
	void rasterImagesFillTheirBox() {
		// anchored at model (10, 50), 20 x 20 below and right of it: device x 20..60, y 100..140
		BufferedImage img = render(new cgImage(10, 50, 20, 20, picture(), false, false));
		// (25, 105) falls in the top left device quarter of the image, so it is blue; (55, 135)
		// falls in the bottom right quarter and is red; (65, 120) lies right of the image and
		// stays white.
		assertEquals(0x0000ff, rgb(img, 25, 105));
		assertEquals(0xff0000, rgb(img, 55, 135));
		assertEquals(0xffffff, rgb(img, 65, 120));

		// Each renderer must draw the same anchored image.
		for (cgImageRenderer ir : new cgImageRenderer[] {new cgDefaultImageRenderer(), new cgTiledImageRenderer(),
				new cgSubImageRenderer(), new cgBufferedSubImageRenderer()}) {
			cgAnchoredImage anchored = new cgAnchoredImage(10, 50, 20, 20, picture(), false, false);
			anchored.setImageRenderer(ir);
			img = render(anchored);
			// (40, 120) is the image's center, where the red bottom right quarter starts; (40,
			// 145) lies below the image.
			assertEquals(0xff0000, rgb(img, 40, 120), ir.getClass().getSimpleName());
			assertEquals(0xffffff, rgb(img, 40, 145), ir.getClass().getSimpleName());
		}

		// The direct graphics renderer is tried only for the rectangular image.
		for (cgImageRenderer ir : new cgImageRenderer[] {new cgDefaultImageRenderer(), new cgTiledImageRenderer(),
				new cgSubImageRenderer(), new cgBufferedSubImageRenderer(), new cgDirectGraphicsImageRenderer()}) {
			// the corners (10, 10) and (30, 30): device x 20..60, y 140..180
			cgRectangularImage rect = new cgRectangularImage(10, 10, 30, 30, picture());
			rect.setImageRenderer(ir);
			img = render(rect);
			// (55, 175) is in the red bottom right quarter; (65, 160) lies right of the box.
			assertEquals(0xff0000, rgb(img, 55, 175), ir.getClass().getSimpleName());
			assertEquals(0xffffff, rgb(img, 65, 160), ir.getClass().getSimpleName());
		}
	}

	@Test
	void aCloneKeepsItsOwnBoundingBoxCache() {
		// anchored at device (20, 20): the model box moves with the transformation
		cgImage image = new cgImage(20, 20, 10, 10, picture(), true, false);
		cgTransformation shifted = new cgTransformation();
		shifted.translate(10, 0);
		// Fills the original's cache under the identity transformation before cloning.
		image.getBoundingBox(new cgTransformation());
		cgImage copy = (cgImage) image.clone();
		// The clone works out its box under the shifted transformation.
		copy.getBoundingBox(shifted);
		// The original, asked with the shifted transformation, must give the shifted box, so the
		// clone's work did not leave the original with a stale cache.
		assertEquals(new cgRect(10, 20, 20, 30), image.getBoundingBox(shifted));
	}

	@Test
	void indexedImagesMapValuesThroughTheColorTable() {
		// index 0 black, 1 red, 2 green, 3 blue
		byte[][] colors = {{0, (byte) 255, 0, 0}, {0, 0, (byte) 255, 0}, {0, 0, 0, (byte) 255}};
		// Three color rows (red, green, blue), one entry for each index from 0 to 3.
		cgDefaultColorTable table = new cgDefaultColorTable(colors, 0, 3, -1);
		// Each of the four rows of samples reads 0, 1, 2, 3.
		int[] values = {0, 1, 2, 3, 0, 1, 2, 3, 0, 1, 2, 3, 0, 1, 2, 3};
		byte[] b = new byte[16];
		short[] s = new short[16];
		float[] f = new float[16];
		for (int i = 0; i < 16; i++) {
			b[i] = (byte) values[i];
			s[i] = (short) values[i];
			f[i] = values[i];
		}
		// The same samples held as bytes, shorts, ints and floats must draw the same image.
		cgIndexedImage[] images = {
			new cgIndexedImage(b, 0, 4, 4, 4, 4, false, false, 0, 3, 255, 0, 3, table, 255, 10, 50, 40, 20, 0, 1, false, false),
			new cgIndexedImage(s, 0, 4, 4, 4, 4, false, false, 0, 3, -1, 0, 3, table, 255, 10, 50, 40, 20, 0, 1, false, false),
			new cgIndexedImage(values, 0, 4, 4, 4, 4, false, false, 0, 3, -1, 0, 3, table, 255, 10, 50, 40, 20, 0, 1, false, false),
			new cgIndexedImage(f, 0, 4, 4, 4, 4, false, false, 0, 3, -1, 0, 3, table, 255, 10, 50, 40, 20, 0, 1, false, false)};
		for (cgIndexedImage image : images) {
			// columns of 10 model units: device x 20..40 black, 40..60 red, 60..80 green, 80..100 blue
			BufferedImage img = render(image);
			assertEquals(0x000000, rgb(img, 30, 120));
			assertEquals(0xff0000, rgb(img, 50, 120));
			assertEquals(0x00ff00, rgb(img, 70, 120));
			assertEquals(0x0000ff, rgb(img, 90, 120));
			// Device x 110 is model x 55, past the image's right edge at 50, so it stays white.
			assertEquals(0xffffff, rgb(img, 110, 120));
		}
	}

	@Test
	void imageBuffersMapAndReduce() {
		// Four rows of four samples: 10 20 90 90, 30 40 90 90, 0 8 5 5, 0 8 5 5.
		byte[] data = {10, 20, 90, 90, 30, 40, 90, 90, 0, 8, 5, 5, 0, 8, 5, 5};
		cgImageBuffer buffer = new cgByteImageBuffer(data, 0, 4, 4, 4, 4, false, false, 0, 100, 0, 0, 100);
		WritableRaster raster = buffer.generateIndexedImage(0, 99, 255);
		assertEquals(10, raster.getSample(0, 0, 0));
		assertEquals(90, raster.getSample(2, 0, 0));
		// Samples 10 and 90 keep their values, while a 0 sample comes out as 255.
		assertEquals(255, raster.getSample(0, 2, 0));

		buffer.setResolutionFilter(new cgMeanFilter());
		// Means of the four 2 x 2 blocks: (10+20+30+40)/4 = 25, 90 and 5; the bottom left block 0,
		// 8, 0, 8 gives 8, so this filter leaves the zeros out.
		ByteBuffer mean = (ByteBuffer) buffer.generateImageBuffer(2, 2, 4, 4, 0, 2);
		assertArrayEquals(new byte[] {25, 90, 8, 5}, new byte[] {mean.get(0), mean.get(1), mean.get(2), mean.get(3)});
		buffer.setResolutionFilter(new cgFastMeanFilter());
		ByteBuffer fast = (ByteBuffer) buffer.generateImageBuffer(2, 2, 4, 4, 0, 2);
		// The fast filter takes the zeros in: (0+8+0+8)/4 = 4.
		assertEquals(4, fast.get(2));
	}

	@Test
	void aSubImageInsideTheDataFillsFromTheRowAsked() {
		byte[] data = new byte[16];
		for (int i = 0; i < 16; i++) {
			// Each sample equals its index, so each data position can be told apart.
			data[i] = (byte) i;
		}
		// a 3 x 3 image from row 1, column 1 of 4 x 4 data, in each of the four layouts
		for (boolean transposed : new boolean[] {false, true}) {
			for (boolean flipped : new boolean[] {false, true}) {
				// Offset 5 is row 1, column 1 of the 4-wide data.
				cgImageBuffer buffer = new cgByteImageBuffer(data, 5, 4, 4, 3, 3, transposed, flipped, 0, 100, 99, 0, 100);
				ByteBuffer full = (ByteBuffer) buffer.generateImageBuffer();
				ByteBuffer secondRow = (ByteBuffer) buffer.generateImageBuffer(3, 1, 3, 1, 3, 1);
				// Elements 3 to 5 of the full 3 x 3 buffer are its second row, which must equal
				// the one-row buffer.
				assertArrayEquals(new byte[] {full.get(3), full.get(4), full.get(5)},
						new byte[] {secondRow.get(0), secondRow.get(1), secondRow.get(2)});
			}
		}
	}

	@Test
	void intSamplesAreUnsignedAndAFlatRangeMapsToTheLowestIndex() {
		// 3000000000 is negative as a signed int; read unsigned it is three quarters of the 0..4e9
		// range, which comes out as 75.
		int[] data = {(int) 3000000000L, 0};
		WritableRaster raster = new cgIntImageBuffer(data, 0, 2, 2, 2, 1, false, false, 0, 4e9f, 1, 0, 4e9f)
				.generateIndexedImage(0, 99, 255);
		assertEquals(75, raster.getSample(0, 0, 0));
		int[] flat = {50, 50};
		// With the range 50..50 there is no span to divide, and the sample maps to the lowest
		// index, 10.
		assertEquals(10, new cgIntImageBuffer(flat, 0, 2, 2, 2, 1, false, false, 50, 50, -1, 50, 50)
				.generateIndexedImage(10, 99, 255).getSample(1, 0, 0));
	}

	@Test
	void theMeanFiltersAverageUnsignedSamples() {
		for (cgResolutionFilter filter : new cgResolutionFilter[] {new cgFastMeanFilter(), new cgMeanFilter()}) {
			// 40000 does not fit a signed short; read unsigned, the mean is
			// (1000+1000+40000+40000)/4 = 20500.
			short[] shorts = {1000, 1000, (short) 40000, (short) 40000};
			cgImageBuffer shortBuffer = new cgShortImageBuffer(shorts, 0, 2, 2, 2, 2, false, false, 0, 65535, 0, 0, 65535);
			shortBuffer.setResolutionFilter(filter);
			assertEquals(20500, ((ShortBuffer) shortBuffer.generateImageBuffer(1, 1, 2, 2, 0, 2)).get(0) & 0xFFFF);
			// Unsigned, (3 × 0xC0000000 + 0x40000000)/4 = 0x280000000/4 = 0xA0000000; both results
			// are masked so they read unsigned.
			int big = 0xC0000000;
			cgImageBuffer intBuffer = new cgIntImageBuffer(new int[] {big, big, big, 0x40000000}, 0, 2, 2, 2, 2, false, false, 0, 4e9f, 0, 0, 4e9f);
			intBuffer.setResolutionFilter(filter);
			assertEquals(0xA0000000L, ((IntBuffer) intBuffer.generateImageBuffer(1, 1, 2, 2, 0, 2)).get(0) & 0xffffffffL);
		}
	}

	@Test
	void anRGBBufferReadsFromItsFirstPixel() {
		// the top left pixel is opaque blue: red, green, blue, alpha
		ByteBuffer rgba = (ByteBuffer) new cgRGBImageBuffer(picture(), false, false).generateImageBuffer();
		// Sixteen pixels of four bytes each give 64 bytes.
		assertEquals(64, rgba.remaining());
		// As signed bytes, 255 reads as -1.
		assertArrayEquals(new byte[] {0, 0, -1, -1}, new byte[] {rgba.get(), rgba.get(), rgba.get(), rgba.get()});
	}
}
