package com.quavilio.jgeo.seismic;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Calendar;

import org.junit.jupiter.api.Test;

class VersionInfoTest {

	@Test
	void mainPrintsTheBannerWithTheYear() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes, true));
		try {
			VersionInfo.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		String[] lines = bytes.toString().split("\\R", -1);
		assertEquals(8, lines.length);
		assertEquals(Integer.toString(Calendar.getInstance().get(Calendar.YEAR)), lines[3]);
	}
}
