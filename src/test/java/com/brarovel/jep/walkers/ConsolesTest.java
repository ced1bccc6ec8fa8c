/*
 * Feeds the two console programs lines on a redirected standard input and compares what they print
 * to standard output, one result or error message per input line.
 */
package com.brarovel.jep.walkers;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.function.Consumer;

import org.junit.jupiter.api.Test;

/** The console programs, fed lines on standard input. */
class ConsolesTest {

	/**
	 * Both streams are restored in finally, so a main that throws cannot leave later tests
	 * redirected; line separators become \n so the expected text holds on every platform.
	 */
	private static String run(Consumer<String[]> main, String input) {
		InputStream in = System.in;
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			System.setIn(new ByteArrayInputStream(input.getBytes()));
			System.setOut(new PrintStream(bytes, true));
			main.accept(new String[0]);
		} finally {
			System.setIn(in);
			System.setOut(out);
		}
		return bytes.toString().replace(System.lineSeparator(), "\n");
	}

	@Test
	void evaluationConsole() {
		// The empty third line prints nothing, so four input lines give three outputs; cos(pi)+2
		// is -1+2 = 1.0.
		assertEquals("7.0\nError: Unexpected end of input\n1.0\n",
				run(PostfixEvaluationConsole::main, "1+2*3\n1+\n\ncos(pi)+2\n"));
	}

	@Test
	void dumperConsole() {
		String out = run(PostfixDumperConsole::main, "1+2*3\n(1\n");
		// The first printed line is a banner beginning "short form ", so the rest is compared from
		// just after the first newline.
		assertEquals("1.0+2.0*3.0\nError: Closing bracket not found\n", out.substring(out.indexOf('\n') + 1));
		assertEquals(true, out.startsWith("short form "));
	}
}
