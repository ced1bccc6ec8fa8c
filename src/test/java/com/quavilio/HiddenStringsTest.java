/*
 * Loads every compiled class under com.quavilio with initialisation forced, then reads one hidden
 * field, calls the three resource loaders and runs the three VersionInfo mains, so a static
 * initialiser that throws fails these tests by class name.
 */
package com.quavilio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/** The hidden string helpers leave a blank literal blank instead of failing at class load. */
class HiddenStringsTest {

	@Test
	void everyCompiledClassInitialises() throws Exception {
		// The class output root comes from the code source of a loaded class, so the walk covers
		// the directory the class loader reads.
		Path root = Path.of(com.quavilio.util.internal.IntUtil.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		List<String> failed = new ArrayList<>();
		try (Stream<Path> files = Files.walk(root.resolve("com/quavilio"))) {
			for (Path p : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
				// Turns the path relative to the root into a binary class name; nested classes
				// keep their $ part, which Class.forName accepts.
				String name = root.relativize(p).toString().replace('/', '.').replaceAll("\\.class$", "");
				try {
					// Passing true runs each static initialiser now; a failure shows as
					// ExceptionInInitializerError, or as NoClassDefFoundError when a class that
					// already failed is touched again, and every failure is collected rather than
					// stopping at the first.
					Class.forName(name, true, getClass().getClassLoader());
				} catch (ExceptionInInitializerError | NoClassDefFoundError e) {
					failed.add(name + ": " + e);
				}
			}
		}
		assertTrue(failed.isEmpty(), String.join("\n", failed));
	}

	@Test
	void blankHiddenLiteralComesOutBlank() throws Exception {
		// The field is private and static, so it is read reflectively with a null receiver.
		Field f = com.quavilio.util.internal.IntUtil.class.getDeclaredField("primaryText");
		f.setAccessible(true);
		assertEquals("", f.get(null));
	}

	@Test
	void resourceLoadersFindTheirBundles() {
		assertEquals("", com.quavilio.util.i18n.ResourceLoader.getString(""));
		assertEquals("", com.quavilio.jcarnac2d.i18n.ResourceLoader.getString(""));
		assertEquals("", com.quavilio.jgeo.seismic.i18n.ResourceLoader.getString(""));
	}

	/** Each VersionInfo main prints its eight-line banner: the hidden texts blank, the year on line four. */
	@ParameterizedTest
	@ValueSource(strings = {"com.quavilio.util.VersionInfo", "com.quavilio.jcarnac2d.VersionInfo", "com.quavilio.jgeo.seismic.VersionInfo"})
	void versionInfoMainPrintsItsBanner(String name) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes, true));
		try {
			// The cast to Object passes the empty array as the single args argument instead of
			// spreading it as the varargs list.
			Class.forName(name).getMethod("main", String[].class).invoke(null, (Object) new String[0]);
		} finally {
			System.setOut(out);
		}
		// \R matches any line break and the limit -1 keeps trailing empty strings, so a final line
		// terminator yields an empty last entry that counts towards the eight.
		String[] lines = bytes.toString().split("\\R", -1);
		assertEquals(8, lines.length);
		// The fourth line must hold the current calendar year as plain digits.
		assertEquals(Integer.toString(Calendar.getInstance().get(Calendar.YEAR)), lines[3]);
	}
}
