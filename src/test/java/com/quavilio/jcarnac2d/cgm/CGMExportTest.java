/*
 * Builds a small plot view of four shapes, exports it, or a container of two, through CGMEncoder
 * into a byte array and splits the bytes back into binary CGM elements. The assertions check the
 * element order of a well-formed metafile, the VDC extent and clip boxes, and the coordinates and
 * payloads of the primitives, all in the export's pixel space with y running downwards. walk is
 * the shared reader: every export goes through it, and it fails the test unless the element
 * headers end exactly at the last byte.
 */
package com.quavilio.jcarnac2d.cgm;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quavilio.jcarnac2d.model.attributes.cgGraphicAttribute;
import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.model.layers.cgShapeListLayer;
import com.quavilio.jcarnac2d.model.models.cgContainerModel;
import com.quavilio.jcarnac2d.model.shapes.cgImage;
import com.quavilio.jcarnac2d.model.shapes.cgLine;
import com.quavilio.jcarnac2d.model.shapes.cgPolygon;
import com.quavilio.jcarnac2d.model.shapes.cgText;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;
import com.quavilio.jcarnac2d.view.cgPlot;
import com.quavilio.jcarnac2d.view.cgPlotView;

import java.awt.Color;
import java.awt.Font;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/** Plots of a real cgPlotView exported through CGMEncoder, read back element by element. */
public class CGMExportTest {

	/** One element of a binary metafile: class, id and the joined parameter partitions. */
	public static final class Element {
		public final int cls, id;
		final byte[] data;

		Element(int cls, int id, byte[] data) {
			this.cls = cls;
			this.id = id;
			this.data = data;
		}

		String code() {
			return cls + "," + id;
		}

		/**
		 * Big-endian signed 16-bit integer; the short cast gives bytes FF FE the value -2.
		 */
		public int i(int offset) {
			return (short) (((data[offset] & 255) << 8) | (data[offset + 1] & 255));
		}

		/** a fixed point 16.16 real */
		public double r(int offset) {
			// Whole part signed, fraction unsigned: bytes 00 64 80 00 give 100 + 32768/65536 =
			// 100.5.
			return i(offset) + (((data[offset + 2] & 255) << 8) | (data[offset + 3] & 255)) / 65536.0;
		}
	}

	/** Walks the element headers; fails unless they end exactly at the end of the file. */
	public static List<Element> walk(byte[] b) {
		List<Element> list = new ArrayList<>();
		int p = 0;
		while (p < b.length) {
			// The header word packs the class in its top 4 bits, the id in the next 7 and the
			// parameter length in the low 5; a length of 31 means the long form, with partitions
			// following.
			int h = ((b[p] & 255) << 8) | (b[p + 1] & 255);
			p += 2;
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			if ((h & 31) == 31) {
				boolean more;
				do {
					// Each partition starts with a word whose top bit says another partition
					// follows and whose low 15 bits give its length.
					int w = ((b[p] & 255) << 8) | (b[p + 1] & 255);
					more = (w & 0x8000) != 0;
					data.write(b, p + 2, w & 0x7fff);
					p += 2 + (w & 0x7fff);
				} while (more);
			} else {
				data.write(b, p, h & 31);
				p += h & 31;
			}
			// Parameter data of odd length is followed by one pad byte so the next header starts
			// on an even offset.
			p += data.size() & 1;
			list.add(new Element(h >> 12, (h >> 5) & 127, data.toByteArray()));
		}
		assertEquals(b.length, p, "the last element ends at the end of the file");
		return list;
	}

	public static cgGraphicAttribute attribute(Color line, Color fill, float width) {
		cgGraphicAttribute a = new cgGraphicAttribute();
		a.setLineColor(line);
		a.setFillColor(fill);
		a.setFillStyle(1);
		a.setLineWidth(width);
		a.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 10));
		return a;
	}

	/** A 200x200 plot of the model square (0,0)-(100,100): a line, a polygon, a text and an image. */
	static cgPlot plot(String text) {
		cgLine line = new cgLine(0, 50, 100, 50);
		line.setAttribute(attribute(Color.MAGENTA, Color.MAGENTA, 3));
		cgPolygon triangle = new cgPolygon(3, new double[] {60, 90, 75}, new double[] {10, 10, 30});
		triangle.setAttribute(attribute(Color.BLACK, Color.ORANGE, 1));
		cgText label = new cgText(10, 90, 40, 10, text, false, false);
		label.setAttribute(attribute(Color.BLUE, Color.BLUE, 1));
		// 120 x 100 pixels, 36000 bytes: more than one partition
		BufferedImage pixels = new BufferedImage(120, 100, BufferedImage.TYPE_INT_ARGB);
		for (int y = 0; y < 100; y++) {
			for (int x = 0; x < 120; x++) {
				pixels.setRGB(x, y, x < 60 ? 0xff0000ff : 0xffffff00);
			}
		}
		cgImage image = new cgImage(10, 40, 30, 25, pixels, false, false);
		image.setAttribute(attribute(Color.BLACK, Color.BLACK, 1));
		cgShapeListLayer layer = new cgShapeListLayer();
		for (cgShape s : new cgShape[] {line, triangle, label, image}) {
			layer.addShape(s);
		}
		cgContainerModel model = new cgContainerModel();
		model.addLayer(layer);
		cgPlotView view = new cgPlotView(model, new cgTransformation(new cgRect(0, 0, 100, 100), new cgRect(0, 0, 200, 200), true));
		view.setSize(200, 200);
		return new cgPlot(view);
	}

	static List<Element> export(cgCGMExportableComponent c, CGMEncoder.TextDrawMode mode) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		c.exportToCGM(new CGMEncoder(out, 1, mode));
		return walk(out.toByteArray());
	}

	static List<Element> of(List<Element> elements, int cls, int id) {
		return elements.stream().filter(e -> e.cls == cls && e.id == id).collect(Collectors.toList());
	}

	public static String primitives(List<Element> elements) {
		return elements.stream().filter(e -> e.cls == 4).map(Element::code).collect(Collectors.joining(" "));
	}

	@Test
	void plotExportsToAWellFormedMetafile() throws IOException {
		List<Element> cgm = export(plot("Axis"), CGMEncoder.TextDrawMode.TEXT);

		List<String> codes = cgm.stream().map(Element::code).collect(Collectors.toList());
		// A metafile starts with Begin Metafile (0,1), holds its class 1 descriptor elements
		// before Begin Picture (0,3) and the class 2 picture descriptor before Begin Picture Body
		// (0,4), and closes with End Picture (0,5) then End Metafile (0,2).
		assertEquals("0,1", codes.get(0));
		int picture = codes.indexOf("0,3");
		int body = codes.indexOf("0,4");
		assertTrue(codes.subList(1, picture).stream().allMatch(c -> c.startsWith("1,")));
		assertTrue(codes.subList(picture + 1, body).stream().allMatch(c -> c.startsWith("2,")));
		assertEquals(List.of("0,5", "0,2"), codes.subList(codes.size() - 2, codes.size()));
		assertEquals(1, of(cgm, 0, 3).size());

		// VDC extent: the plot's export bounds, y running downwards
		Element extent = of(cgm, 2, 6).get(0);
		assertArrayEquals(new double[] {0, 200, 200, 0},
				new double[] {extent.r(0), extent.r(4), extent.r(8), extent.r(12)});

		// line, polygon filled then outlined, text, image: in the model's order
		assertEquals("4,1 4,7 4,1 4,4 4,9", primitives(cgm));
		// The model line at y = 50 across 0..100 comes out at y = 100 across 0..200.
		Element line = of(cgm, 4, 1).get(0);
		assertArrayEquals(new double[] {0, 100, 200, 100},
				new double[] {line.r(0), line.r(4), line.r(8), line.r(12)});
		Element text = of(cgm, 4, 4).get(0);
		// A text element holds its point as two 4-byte reals and a 2-byte flag, then a length byte
		// at offset 10 and the characters from 11.
		assertEquals("Axis", new String(text.data, 11, text.data[10]));

		Element cells = of(cgm, 4, 9).get(0);
		// P, Q, R: the image's box (20,120)-(80,170) with its first row along y = 120
		assertArrayEquals(new double[] {20, 120, 80, 170, 80, 120},
				new double[] {cells.r(0), cells.r(4), cells.r(8), cells.r(12), cells.r(16), cells.r(20)});
		// After P, Q and R come the column and row counts, 120 and 100; with the colour precision
		// and representation mode words the header is 32 bytes.
		assertEquals(120, cells.i(24));
		assertEquals(100, cells.i(26));
		// Each row carries 120 cells of 3 bytes, 360 bytes with no padding since 360 is even,
		// giving 32 + 36000 bytes, too long for one partition.
		assertEquals(32 + 100 * 360, cells.data.length);
		// The first cell comes from the blue left half; the last cell of the first row, bytes
		// 357..359, from the yellow right half.
		assertArrayEquals(new byte[] {0, 0, (byte) 255}, java.util.Arrays.copyOfRange(cells.data, 32, 35));
		assertArrayEquals(new byte[] {(byte) 255, (byte) 255, 0},
				java.util.Arrays.copyOfRange(cells.data, 32 + 357, 32 + 360));
	}

	@Test
	void containerPlacesEachPlotAtItsExportBounds() throws IOException {
		cgCGMExportableContainer container = new cgCGMExportableContainer();
		container.add(plot("A"), 0, 0);
		// A is 200 by 200 at (0,0) and B at (300,50), so together they need 500 by 250 and the
		// extent runs from (0,250) to (500,0).
		container.add(plot("B"), 300, 50);
		List<Element> cgm = export(container, CGMEncoder.TextDrawMode.TEXT);

		assertEquals(1, of(cgm, 0, 3).size());
		Element extent = of(cgm, 2, 6).get(0);
		assertArrayEquals(new double[] {0, 250, 500, 0},
				new double[] {extent.r(0), extent.r(4), extent.r(8), extent.r(12)});
		// Each plot gets its own clip rectangle; B's is its 200 by 200 square shifted by (300,50),
		// with y running down.
		List<Element> clips = of(cgm, 3, 5);
		assertEquals(2, clips.size());
		assertArrayEquals(new double[] {300, 250, 500, 50},
				new double[] {clips.get(1).r(0), clips.get(1).r(4), clips.get(1).r(8), clips.get(1).r(12)});
		List<Element> lines = of(cgm, 4, 1);
		// Each plot emits two polylines, its line and its polygon outline, so index 2 is B's line:
		// it starts at x 0 + 300 and lies at y 100 + 50 = 150.
		assertEquals(100, lines.get(0).r(4));
		assertEquals(300, lines.get(2).r(0));
		assertEquals(150, lines.get(2).r(4));
	}

	@Test
	void textGoesOutAsOutlinesInOutlineModeOrWhenLatin1CannotHoldIt() throws IOException {
		// In outline mode the text becomes a polygon set (4,8) in place of the text element (4,4).
		assertEquals("4,1 4,7 4,1 4,8 4,9", primitives(export(plot("Axis"), CGMEncoder.TextDrawMode.OUTLINE)));
		// These characters lie outside Latin-1, so even in TEXT mode they are drawn as outlines.
		List<Element> escaped = export(plot("\u0391\u03be\u03c9\u03bd"), CGMEncoder.TextDrawMode.TEXT);
		assertFalse(primitives(escaped).contains("4,4"));
		assertTrue(primitives(escaped).contains("4,8"));
	}

	@Test
	void aFailingStreamFailsAContainersExportWithItsIOException() {
		IOException full = new IOException("disk full");
		// The stream accepts 10000 bytes and then throws the same exception on every write; the
		// image's 36000 bytes of cells alone pass that limit.
		OutputStream failing = new OutputStream() {
			int n;

			public void write(int b) throws IOException {
				if (++n > 10000) {
					throw full;
				}
			}
		};
		cgCGMExportableContainer container = new cgCGMExportableContainer();
		container.add(plot("Axis"), 0, 0);
		IOException thrown = assertThrows(IOException.class,
				() -> container.exportToCGM(new CGMEncoder(failing, 1)));
		// Equality with the original instance shows the container passes the exception on as it is
		// rather than wrapping it.
		assertEquals(full, thrown);
	}
}
