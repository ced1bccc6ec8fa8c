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
		return new File(ScannerTest.class.getResource("/scanner/" + name).toURI());
	}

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
		assertArrayEquals(new int[] {100, 101, 102}, scanner.getKeyBuffer("Receiver statics"));
		assertArrayEquals(new float[] {5f, 6f, 7f}, scanner.getStaticsBuffer("Receiver statics"));
		assertArrayEquals(new int[] {10, 11, 12, 13}, scanner.getKeyBuffer("Source statics"));
		assertArrayEquals(new float[] {4f, 5f, 6f, 7f}, scanner.getStaticsBuffer("Source statics"), 1e-6f);
		assertEquals("SRC", scanner.getDomain("Source statics"));
		assertEquals("102", infos.get("CSmax"));
		assertEquals("7", infos.get("S_CPmax"));
	}
}
