/*
 * Tests cgSegyReader against small SEG-Y files that SegyTestFile.write creates in a temporary
 * directory, one file per sample format. The tests cover binary-header metadata, model limits,
 * trace-header fields with and without coordinate and elevation scaling, the key lists, full and
 * windowed sample reads, amplitude statistics, and the refusal of an unsupported format. Some
 * tests patch bytes of the written file through RandomAccessFile. The reader must be built after
 * such a patch, because it reads the headers when it is constructed.
 */
package com.quavilio.jgeo.seismic.segy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jgeo.seismic.data.cgHeaderFieldDesc;
import com.quavilio.jgeo.seismic.data.cgSeismicMetaData;
import com.quavilio.jgeo.seismic.data.cgTraceData;
import com.quavilio.jgeo.seismic.data.cgTraceMetaData;
import com.quavilio.jgeo.seismic.util.cgRangeInt;

import java.io.File;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

class cgSegyReaderTest {

	/**
	 * JUnit gives each test a fresh directory, so every test writes its own file and no test sees
	 * another's patches.
	 */
	@TempDir
	File dir;

	@Test
	void readsBinaryAndTraceHeaders() throws Exception {
		cgSegyReader reader = new cgSegyReader(SegyTestFile.write(dir, 1).getPath());
		cgSeismicMetaData meta = reader.getMetaData();
		assertEquals(100, meta.getSamplesPerTrace());
		assertEquals(0.004, meta.getSampleRate(), 1e-12);
		assertEquals(1, meta.getDataFormat());
		assertEquals(20, meta.getNumberOfTraces());
		assertTrue(meta.isConstantSamplesPerTrace());
		assertEquals(7L, meta.getHeaderValues().get(100));
		assertEquals(10, meta.getHeaderValues().get(101).intValue());

		cgRect limits = reader.getModelLimits();
		assertEquals(0, limits.getLeft());
		assertEquals(19, limits.getRight());
		assertEquals(0, limits.getBottom());
		// The time axis runs from 0 to the last sample: 100 samples at 0.004 s put the last one at
		// 99 × 0.004 = 0.396. The trace axis runs 0..19 over the 20 traces.
		assertEquals(0.396, limits.getTop(), 1e-12);

		cgTraceMetaData trace = reader.getTraceMetaData(12);
		assertEquals(13, trace.getFieldAsInt(200));
		assertEquals(212, trace.getFieldAsInt(204));
		assertEquals(2, trace.getFieldAsInt(218));
		assertEquals(103, trace.getFieldAsInt(219));
		// These are the raw values as stored, since both scaling flags start off.
		assertEquals(123570, trace.getFieldAsInt(209));
		assertEquals(112, trace.getFieldAsInt(207));
		assertEquals(-10, trace.getFieldAsInt(208));
		assertEquals(0.008, trace.getStartValue(), 1e-12);
		assertEquals(100, trace.getNumberOfSamples());
		assertEquals(12, trace.getKey());
		// Equality is expected here because the second fetch is answered from the reader's header
		// cache.
		assertEquals(trace, reader.getTraceMetaData(12), "served from the cache");

		// the coordinate scalar -10 divides by 10, the elevation scalar 2 multiplies by 2
		reader = new cgSegyReader(SegyTestFile.write(dir, 1).getPath());
		// The flags are set before trace 12 is first fetched on this new reader, so its header is
		// read scaled.
		reader.setCoordinatesScaling(true);
		reader.setElevationScaling(true);
		trace = reader.getTraceMetaData(12);
		// 123570 / 10 = 12357, and below, 112 × 2 = 224.
		assertEquals(12357, trace.getFieldAsInt(209));
		assertEquals(224, trace.getFieldAsInt(207));
	}

	@Test
	void rereadsCachedHeadersWhenTheScalingChanges() throws Exception {
		cgSegyReader reader = new cgSegyReader(SegyTestFile.write(dir, 1).getPath());
		assertEquals(123570, reader.getTraceMetaData(12).getFieldAsInt(209));
		assertEquals(112, reader.getTraceMetaData(12).getFieldAsInt(207));
		reader.setCoordinatesScaling(true);
		assertEquals(12357, reader.getTraceMetaData(12).getFieldAsInt(209));
		reader.setElevationScaling(true);
		assertEquals(224, reader.getTraceMetaData(12).getFieldAsInt(207));
	}

	@Test
	void leavesCoordinatesAndElevationsUnscaledWhenTheScalarIsZero() throws Exception {
		File f = SegyTestFile.write(dir, 1);
		try (java.io.RandomAccessFile raf = new java.io.RandomAccessFile(f, "rw")) {
			// The patch goes to 3600 header bytes, then 12 traces of 640 bytes (a 240-byte trace
			// header plus 100 four-byte samples), then offset 68 in the trace header. The SEG-Y
			// standard places the elevation scalar there, followed by the coordinate scalar, so
			// the two writes zero both.
			raf.seek(3600 + 12 * 640 + 68);
			raf.writeShort(0);
			raf.writeShort(0);
		}
		cgSegyReader reader = new cgSegyReader(f.getPath());
		reader.setCoordinatesScaling(true);
		reader.setElevationScaling(true);
		// A zero scalar leaves the raw values in place rather than scaling them.
		assertEquals(123570, reader.getTraceMetaData(12).getFieldAsInt(209));
		assertEquals(112, reader.getTraceMetaData(12).getFieldAsInt(207));
	}

	@Test
	void listsPrimaryAndSecondaryKeys() throws Exception {
		cgSegyReader reader = new cgSegyReader(SegyTestFile.write(dir, 5).getPath());
		Vector<cgHeaderFieldDesc> keys = reader.getKeys();
		// Of the 19 keys, 18 are primary and 18 secondary: 204 is only primary and 205 only
		// secondary.
		assertEquals(19, keys.size());
		assertEquals(18, reader.getPrimaryKeyCount());
		assertEquals(18, reader.getSecondaryKeyCount());
		assertTrue(reader.getPrimaryKeys().stream().anyMatch(k -> k.getIdentifier() == 204));
		assertTrue(reader.getPrimaryKeys().stream().noneMatch(k -> k.getIdentifier() == 205));
		assertTrue(reader.getSecondaryKeys().stream().anyMatch(k -> k.getIdentifier() == 205));
	}

	@ParameterizedTest
	@ValueSource(ints = { 1, 2, 3, 5, 8 })
	void readsTraceSamples(int format) throws Exception {
		cgSegyReader reader = new cgSegyReader(SegyTestFile.write(dir, format).getPath());
		cgTraceData data = new cgTraceData();
		// The first, a middle and the last trace are checked.
		for (int t : new int[] { 0, 12, 19 }) {
			assertTrue(reader.process(t, null, data));
			assertEquals(100, data.getNumberOfSamples());
			assertEquals(t, data.getKey());
			for (int j = 0; j < 100; j++) {
				assertEquals(SegyTestFile.sample(format, t, j), data.getSamples()[j], "trace " + t + " sample " + j);
			}
		}
		// a sample window
		assertTrue(reader.process(12, new cgRangeInt(40, 46), data));
		assertEquals(7, data.getNumberOfSamples());
		for (int j = 0; j < 7; j++) {
			assertEquals(SegyTestFile.sample(format, 12, 40 + j), data.getSamples()[j]);
		}
		// a window past the end is cut at the last sample
		assertTrue(reader.process(12, new cgRangeInt(95, 120), data));
		assertEquals(5, data.getNumberOfSamples());
		assertEquals(SegyTestFile.sample(format, 12, 99), data.getSamples()[4]);
	}

	@Test
	void computesDataStatisticsOverEverySample() throws Exception {
		cgSeismicMetaData meta = new cgSegyReader(SegyTestFile.write(dir, 2).getPath()).getMetaData();
		double sum = 0, squares = 0;
		int min = Integer.MAX_VALUE, max = Integer.MIN_VALUE;
		for (int t = 0; t < 20; t++) {
			for (int j = 0; j < 100; j++) {
				int v = SegyTestFile.value(t, j);
				min = Math.min(min, v);
				max = Math.max(max, v);
				sum += Math.abs(v);
				squares += v * v;
			}
		}
		assertEquals(min, meta.getMinimumAmplitude());
		assertEquals(max, meta.getMaximumAmplitude());
		assertEquals(sum / 2000, meta.getAverage(), 1e-9);
		assertEquals(Math.sqrt(squares / 2000), meta.getRMS(), 1e-9);
	}

	@Test
	void refusesUnsupportedSampleFormats() throws Exception {
		File f = SegyTestFile.write(dir, 2);
		try (java.io.RandomAccessFile raf = new java.io.RandomAccessFile(f, "rw")) {
			// Byte 3224 holds the binary header's sample format code. The value 4 is not among the
			// codes the reader handles, so its constructor throws.
			raf.seek(3224);
			raf.writeShort(4);
		}
		assertThrows(UnsupportedOperationException.class, () -> new cgSegyReader(f.getPath()));
	}
}
