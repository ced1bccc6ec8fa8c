/*
 * Scans sample files from the /scanner test resources with the LHZ, LST, LFD, LMU, LVI and LGR
 * scanners. It checks both the buffers each scanner fills and the summary that scan returns. That
 * summary is a Vector of String arrays; values keeps element 0 as the key and element 2 as the
 * value, so checks read entries such as CDPmax or Tmin by name. Scanners are built directly or
 * through FileScanner.createInstance with a file extension. One test scans the same file twice on
 * one scanner to check that the buffers are rebuilt, not added to.
 */
package ru.telbeza.toolkit.gct.scanner;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class ScannerTest {

	static File resource(String name) throws Exception {
		// Going through toURI turns escaped characters in the resource URL, such as spaces, back
		// into a file path; a missing resource makes getResource return null and toURI throw
		// NullPointerException.
		return new File(ScannerTest.class.getResource("/scanner/" + name).toURI());
	}

	/**
	 * Each element of the raw Vector is cast to String[], and index 1 is ignored; if a key appears
	 * twice, HashMap.put keeps the last value.
	 */
	static Map<String, String> values(Vector infos) {
		Map<String, String> m = new HashMap<>();
		for (Object o : infos) {
			String[] info = (String[]) o;
			m.put(info[0], info[2]);
		}
		return m;
	}

	@Test
	void lhzScanReadsHorizonsCdpsAndTimes() throws Exception {
		LHZScanner scanner = new LHZScanner(0);
		Map<String, String> infos = values(scanner.scan(resource("exam1.lhz")));
		// H1 holds two picks and H2 one; Tmin -2.5 is H2's single time, the lowest of the three
		// times.
		assertArrayEquals(new String[] {"H1", "H2"}, scanner.getElementsName());
		assertArrayEquals(new int[] {100, 101}, scanner.getCDPBuffer("H1"));
		assertArrayEquals(new float[] {1.5f, 1.75f}, scanner.getTimeBuffer("H1"));
		assertArrayEquals(new float[] {-2.5f}, scanner.getTimeBuffer("H2"));
		assertEquals("100", infos.get("CDPmin"));
		assertEquals("200", infos.get("CDPmax"));
		assertEquals("-2.5", infos.get("Tmin"));
		assertEquals("exam1", infos.get("name"));
		assertEquals("lhz", infos.get("type"));
	}

	@Test
	void lstScanFillsRangesAndInterpolatesStatics() throws Exception {
		LSTScanner scanner = new LSTScanner(0);
		Map<String, String> infos = values(scanner.scan(resource("field.lst")));
		assertEquals(2, scanner.getNbElements());
		// Receiver keys 1000 to 1002 give CSmin and CSmax, while source keys 10 to 13 with statics
		// 4 to 7 give CPmax 13 and S_CPmax 7. The source statics are compared within 1e-6, whereas
		// the receiver statics must match exactly.
		assertArrayEquals(new int[] {1000, 1001, 1002}, scanner.getKeyBuffer("Receiver statics"));
		assertArrayEquals(new float[] {5f, 6f, 7f}, scanner.getStaticsBuffer("Receiver statics"));
		assertArrayEquals(new int[] {10, 11, 12, 13}, scanner.getKeyBuffer("Source statics"));
		assertArrayEquals(new float[] {4f, 5f, 6f, 7f}, scanner.getStaticsBuffer("Source statics"), 1e-6f);
		assertEquals("SRC", scanner.getDomain("Source statics"));
		assertEquals("1000", infos.get("CSmin"));
		assertEquals("1002", infos.get("CSmax"));
		assertEquals("7", infos.get("S_CPmax"));
		assertEquals("13", infos.get("CPmax"));
	}

	@Test
	void lfdReadFillsLineCdpAndWaterBottom() throws Exception {
		LFDScanner scanner = new LFDScanner(0);
		Map<String, String> infos = values(scanner.scan(resource("testjobexam.lfd")));
		assertEquals("3D", scanner.getDomain(null));
		// Two lines, 10 with CDPs 1 to 3 and 11 with CDPs 1 and 2; each water bottom value is
		// repeated for every CDP of its line, and CDPmax 3 and IQmax 42.5 are the largest of
		// these.
		assertArrayEquals(new int[] {10, 10, 10, 11, 11}, scanner.getKey1Buffer());
		assertArrayEquals(new int[] {1, 2, 3, 1, 2}, scanner.getKey2Buffer());
		assertArrayEquals(new float[] {40f, 40f, 40f, 42.5f, 42.5f}, scanner.getWaterBottomBuffer());
		assertEquals("3", infos.get("CDPmax"));
		assertEquals("42.5", infos.get("IQmax"));
	}

	@Test
	void aSecondReadOfTheSameFileGivesTheSameBuffers() throws Exception {
		LFDScanner scanner = new LFDScanner(0);
		// The second scan must replace the buffers, leaving five entries rather than ten.
		scanner.scan(resource("testjobexam.lfd"));
		scanner.scan(resource("testjobexam.lfd"));
		assertArrayEquals(new int[] {10, 10, 10, 11, 11}, scanner.getKey1Buffer());
		assertArrayEquals(new float[] {40f, 40f, 40f, 42.5f, 42.5f}, scanner.getWaterBottomBuffer());
	}

	@Test
	void aCommentLineIsSkippedWholeAndTheNextLineReadFromItsStart() throws Exception {
		LFDScanner scanner = new LFDScanner(0);
		// The file with a comment line yields six entries, two lines of three CDPs each.
		scanner.scan(resource("comment.lfd"));
		assertEquals("3D", scanner.getDomain(null));
		assertArrayEquals(new int[] {10, 10, 10, 11, 11, 11}, scanner.getKey1Buffer());
		assertArrayEquals(new int[] {1, 2, 3, 1, 2, 3}, scanner.getKey2Buffer());
	}

	@Test
	void minimaOfAThousandOrMoreAreReported() throws Exception {
		// Minima of 1200 or more must appear exactly as 1200, 1200.5 and 1500, with no grouping
		// separator, whichever scanner createInstance picks for the extension.
		assertEquals("1200", values(FileScanner.createInstance("lfd").scan(resource("big.lfd"))).get("LImin"));
		assertEquals("1200.5", values(FileScanner.createInstance("lhz").scan(resource("big.lhz"))).get("Tmin"));
		assertEquals("1200", values(FileScanner.createInstance("lmu").scan(resource("big.lmu"))).get("LImin"));
		assertEquals("1500", values(FileScanner.createInstance("lvi").scan(resource("velocity.lvi"))).get("Vmin"));
	}

	@Test
	void lgrScanReadsGridParameters() throws Exception {
		LGRScanner scanner = new LGRScanner();
		scanner.scan(resource("BinGathers.lgr"));
		assertEquals(1000.5, scanner.getXor());
		assertEquals(-200, scanner.getYor());
		assertEquals(135, scanner.getAzy());
		assertEquals(12.5f, scanner.getDx());
		assertEquals(25f, scanner.getDy());
	}

	@Test
	void lmuReadPadsKeysToTheMutes() throws Exception {
		LMUScanner scanner = new LMUScanner(0);
		Map<String, String> infos = values(scanner.scan(resource("testexamxps.lmu")));
		assertEquals("3D", scanner.getDomain(null));
		// Three mutes at key1 100, with key2 lined up with each mute (5, 5, then 6) and offsets 0,
		// 1000 and 0 going with them; Mmax 300 is the largest mute.
		assertArrayEquals(new int[] {100, 100, 100}, scanner.getKey1Buffer());
		assertArrayEquals(new int[] {5, 5, 6}, scanner.getKey2Buffer());
		assertArrayEquals(new float[] {120f, 300f, 130f}, scanner.getMuteBuffer());
		assertArrayEquals(new float[] {0f, 1000f, 0f}, scanner.getOffsetBuffer());
		assertEquals("300", infos.get("Mmax"));
	}
}
