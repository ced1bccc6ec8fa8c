/*
 * Runs the applyCommand Ant task over a temporary tree with a shell script as its command, then
 * checks the marker files the script leaves to see which files it ran on and that large output
 * does not stall it.
 */
package ru.telbeza.toolkit.tools.anttasks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

class ApplyCommandTest {

	@Test
	void commandRunsOncePerMatchingFileInItsDirectory(@TempDir Path dir) throws Exception {
		Path script = dir.resolve("mark.sh");
		// The script writes its argument into "<argument>.done"; reading "a.jar" back shows it
		// gets the bare file name and runs in that file's directory.
		Files.write(script, "#!/bin/sh\necho \"$1\" > \"$1.done\"\n".getBytes());
		script.toFile().setExecutable(true);
		Path src = Files.createDirectories(dir.resolve("lib/sub"));
		Files.createFile(dir.resolve("lib/a.jar"));
		Files.createFile(src.resolve("b.jar"));
		// b.jar checks that subdirectories are visited and c.txt that the ".jar" pattern excludes
		// other files.
		Files.createFile(src.resolve("c.txt"));

		applyCommand task = new applyCommand();
		task.setSourceDir(dir.resolve("lib").toString());
		task.setCommand(script.toString());
		task.setPattern(".jar");
		task.execute();

		assertEquals("a.jar", Files.readString(dir.resolve("lib/a.jar.done")).trim());
		assertTrue(Files.exists(src.resolve("b.jar.done")));
		assertFalse(Files.exists(src.resolve("c.txt.done")));
	}

	@Test
	@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void aCommandWithMuchOutputDoesNotHangTheBuild(@TempDir Path dir) throws Exception {
		Path script = dir.resolve("noisy.sh");
		// If either stream were left unread the child could block once the pipe buffer filled; the
		// timeout on a separate thread turns such a hang into a failure after 60 seconds.
		Files.write(script, "#!/bin/sh\nhead -c 1000000 /dev/zero\nhead -c 1000000 /dev/zero >&2\ntouch \"$1.done\"\n".getBytes());
		script.toFile().setExecutable(true);
		Files.createDirectories(dir.resolve("lib"));
		Files.createFile(dir.resolve("lib/a.jar"));

		applyCommand task = new applyCommand();
		task.setSourceDir(dir.resolve("lib").toString());
		task.setCommand(script.toString());
		task.setPattern(".jar");
		task.execute();

		assertTrue(Files.exists(dir.resolve("lib/a.jar.done")));
	}
}
