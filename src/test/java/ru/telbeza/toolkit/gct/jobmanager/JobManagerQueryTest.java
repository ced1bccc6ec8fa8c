package ru.telbeza.toolkit.gct.jobmanager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the JobManagerTest program with the rpipe stand-in of stubs/bin first on the PATH: the
 * job manager host and the rpipe command are read from the environment, so it needs a process
 * of its own.
 */
class JobManagerQueryTest {

	@TempDir
	Path dir;

	private String run(String db, int[] exit) throws Exception {
		ProcessBuilder pb = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-Duser.name=alice", "-cp", System.getProperty("java.class.path"), JobManagerTest.class.getName());
		pb.environment().put("PATH", new File("stubs/bin").getAbsolutePath() + File.pathSeparator + System.getenv("PATH"));
		pb.environment().put("LOGGER", "jobmanager");
		pb.environment().put("LREQ_DB", db);
		pb.redirectErrorStream(true);
		Process p = pb.start();
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(p.waitFor(60, TimeUnit.SECONDS));
		exit[0] = p.exitValue();
		return out;
	}

	@Test
	void listsProjectsAndUsersThroughRpipe() throws Exception {
		Path db = dir.resolve("lreq.db");
		Files.write(db, ("project PRJA 12 3 4 North field\n"
				+ "project PRJB 7 1 0 South survey\n"
				+ "user unisrv _pt___ Uni Server\n"
				+ "user alice _t____ Alice Example\n"
				+ "user sampleuser spt___ Sample User\n"
				+ "access alice PRJB\n").getBytes(StandardCharsets.UTF_8));
		int[] exit = new int[1];
		String out = run(db.toString(), exit);
		assertEquals(0, exit[0], out);
		assertTrue(out.contains("Total of 2 projects"), out);
		assertTrue(out.contains("Desc test: OK"), out);
		// alice has no p flag: only the project that -shusr gives her, with its -lspro description.
		assertTrue(out.contains("Projects for user alice:\nPRJB: South survey"), out);
		assertTrue(!out.contains("PRJA: North field"), out);
	}

	@Test
	void errorStatusFromTheJobManagerFailsTheQuery() throws Exception {
		int[] exit = new int[1];
		String out = run(dir.resolve("missing.db").toString(), exit);
		assertNotEquals(0, exit[0], out);
		assertTrue(out.contains("I expected a 'no such user' exception"), out);
		assertTrue(out.contains("RREQ: local error"), out);
	}
}
