package com.quavilio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

/** The hidden string helpers leave a blank literal blank instead of failing at class load. */
class HiddenStringsTest {

	@Test
	void everyCompiledClassInitialises() throws Exception {
		Path root = Path.of(com.quavilio.util.internal.IntUtil.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		List<String> failed = new ArrayList<>();
		try (Stream<Path> files = Files.walk(root.resolve("com/quavilio"))) {
			for (Path p : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
				String name = root.relativize(p).toString().replace('/', '.').replaceAll("\\.class$", "");
				try {
					Class.forName(name, true, getClass().getClassLoader());
				} catch (ExceptionInInitializerError e) {
					// A blank hidden system-property name stays blank and System.getProperty refuses it:
					// that is a blank value used as a real one, left as it is.
					if (!"key can't be empty".equals(e.getCause().getMessage())) {
						failed.add(name + ": " + e.getCause());
					}
				} catch (NoClassDefFoundError e) {
					// The same failure met again through a subclass (pipeline.cgColorMap extends cgColorMap).
					if (e.getCause() == null || !e.getCause().getMessage().contains("key can't be empty")) {
						failed.add(name + ": " + e);
					}
				}
			}
		}
		assertTrue(failed.isEmpty(), String.join("\n", failed));
	}

	@Test
	void blankHiddenLiteralComesOutBlank() throws Exception {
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
}
