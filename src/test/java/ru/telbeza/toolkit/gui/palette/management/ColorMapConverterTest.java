/*
 * Writes small palette texts in three input formats to a temporary directory, runs each converter
 * to a .cmp file, and reads the result back with ColormapRessource.readColorMap. Each conversion
 * is therefore judged by what the catalogue reader accepts. Further tests check that GimpConverter
 * fails on a palette whose header has no end, within a time limit, and how names with a category
 * prefix are looked up.
 */
package ru.telbeza.toolkit.gui.palette.management;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.awt.Color;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ColorMapConverterTest {

	/** Converts the text and reads the colormap written back through the catalogue's reader. */
	private static Color[] convert(ColorMapConverter converter, String text, Path dir) throws Exception {
		// Each call writes to the same two paths, overwriting them, so one temporary directory
		// serves several conversions. The result is read back under the name "out".
		Path in = dir.resolve("in");
		Path out = dir.resolve("out.cmp");
		Files.writeString(in, text);
		converter.convert(in.toString(), out.toString());
		return ColormapRessource.readColorMap("out", new FileInputStream(out.toFile())).getColorRamp();
	}

	@Test
	void eachFormatIsWrittenAsAColormapTheCatalogueReads(@TempDir Path dir) throws Exception {
		Color[] blueWhiteRed = { Color.blue, Color.white, Color.red };
		// Components are 16-bit: 65535 becomes 255, so the three lines give blue, white and red.
		assertArrayEquals(blueWhiteRed, convert(new ColumnedConverter(),
				"ncolors = 3\n0 0 65535\n65535 65535 65535\n65535 0 0\n", dir));
		// PaletteConverter scales components by 1/256: 16384 gives 64, 32768 gives 128, and 65535
		// gives 255.
		assertArrayEquals(new Color[] { Color.black, new Color(64, 64, 64), new Color(128, 0, 255) },
				convert(new PaletteConverter(), "3\n0 0 0\n16384 16384 16384\n32768 0 65535\n", dir));
		// GIMP's 0..255 components come out a little under full scale (255 * 255 / 65536).
		assertArrayEquals(new Color[] { new Color(253, 0, 0), new Color(0, 253, 0) },
				convert(new GimpConverter(), "GIMP Palette\nName: t\n#\n255 0 0\tred\n0 255 0\tgreen\n", dir));
	}

	@Test
	void aGimpFileWithoutItsHeaderEndHasNoColor(@TempDir Path dir) {
		// The preemptive timeout fails a conversion that does not finish within five seconds,
		// while any exception thrown inside passes the inner check.
		assertTimeoutPreemptively(Duration.ofSeconds(5), () -> assertThrows(Exception.class,
				() -> convert(new GimpConverter(), "GIMP Palette\n255 0 0 red\n", dir)));
	}

	@Test
	void theCatalogueFindsColormapsWithOrWithoutTheirCategory() {
		// A "Category:Name" key and a bare name resolve to the same colormap. An unknown category
		// or an unknown name gives null, and the Tera category holds three colormaps.
		assertEquals(65, ColormapRessource.getColorMap("Tera:BlueWhiteRed65").getColorRamp().length);
		assertEquals(ColormapRessource.getColorMap("Sepia32"), ColormapRessource.getColorMap("Tera:Sepia32"));
		assertNull(ColormapRessource.getColorMap("Other:Sepia32"));
		assertNull(ColormapRessource.getColorMap("Nothing"));
		assertEquals(3, ColormapRessource.getColorMapsFromCategory("Tera").size());
	}
}
