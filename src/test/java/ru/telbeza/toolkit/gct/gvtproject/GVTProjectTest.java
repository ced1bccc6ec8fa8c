/*
 * Builds a GVTProject from a directory below a .gvtProject file and checks the lookups made on it.
 * These are finding the file in an ancestor directory and resource strings where the
 * application-qualified key wins over the generic one. They also cover path expansion through
 * analysePath and taking an extension from a file pattern. The TempDir field gives each test a
 * fresh tree to write the project file into.
 */
package ru.telbeza.toolkit.gct.gvtproject;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GVTProjectTest {

	@TempDir
	Path dir;

	/** The lookups GVTProjectDemo makes, from a directory below the project file. */
	@Test
	void readsTheProjectFileOfAnAncestorDirectory() throws Exception {
		Files.createDirectories(dir.resolve("home/LISTS"));
		Files.createDirectories(dir.resolve("work/sub"));
		// The Home value begins with an environment variable expected to be unset; analysePath
		// must expand it to nothing and drop the disk: prefix, leaving the home path. The Bad
		// pattern has its star inside the extension, so no extension is found for it.
		Files.write(dir.resolve(".gvtProject"), ("# settings\n"
				+ "AltairMSPS*Project: NorthSea\n"
				+ "*Project: Generic\n"
				+ "*Home: disk:$GVT_TEST_UNSET_VARIABLE" + dir.resolve("home") + "\n"
				+ "*Out: results/*.lhz\n"
				+ "*Bad: results/x.l*z\n").getBytes());

		GVTProject project = new GVTProject(dir.resolve("work/sub").toString(), "AltairMSPS",
				GVTProject.APPLICATION_MASK | GVTProject.GENERIC_MASK);

		assertEquals(new File(dir.toFile(), ".gvtProject").getAbsolutePath(), project.getGVTProjectFilePath());
		assertEquals("NorthSea", project.getRessourceString("Project"));
		// A key with no entry in the file gives null.
		assertNull(project.getRessourceString("Libris"));
		assertEquals(dir.resolve("home").toString(), GVTProject.analysePath(project.getRessourceString("Home")));
		assertEquals("lhz", project.getGVTProjectExtension("Out"));
		assertNull(project.getGVTProjectExtension("Bad"));
	}

	@Test
	void masksAndExtensionsResolveAgainstTheProjectDirectory() throws Exception {
		Files.createDirectories(dir.resolve("data/in"));
		Files.write(dir.resolve(".gvtProject"), "*inData: data/in\n*Out: results/*.lhz\n".getBytes());

		GVTProject project = new GVTProject(dir.toString(), "AltairMSPS", GVTProject.GENERIC_MASK);

		// The inData value data/in comes back as its parent directory, data, resolved against the
		// project directory.
		assertEquals(dir.resolve("data").toString(), project.getGVTProjectRessourcePath("inData"));
		// The extension taken from the Out pattern is appended to the bare name, so report becomes
		// report.lhz.
		assertEquals(dir.resolve("report.lhz").toString(),
				project.addGVTProjectExtensionFile("Out", dir.resolve("report").toString()));
	}

	@Test
	void analysePathRefusesAMissingDirectory() {
		// The in: prefix points at a directory that is not there, and analysePath throws
		// GVTProjectException.
		assertThrows(GVTProjectException.class, () -> GVTProject.analysePath("in:" + dir.resolve("none")));
	}
}
