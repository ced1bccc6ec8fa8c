/*
 * Builds a cgSeismicHistogram from a format-5 test file and compares its percentiles with the
 * sorted magnitudes of all 2000 samples.
 */
package com.quavilio.jgeo.seismic.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.quavilio.jgeo.seismic.segy.SegyTestFile;

import java.io.File;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class cgSeismicHistogramTest {

	@TempDir
	File dir;

	@Test
	void givesAmplitudePercentiles() throws Exception {
		cgSeismicHistogram histogram = new cgSeismicHistogram(SegyTestFile.write(dir, 5).getPath());
		float[] magnitudes = new float[2000];
		for (int t = 0; t < 20; t++) {
			for (int j = 0; j < 100; j++) {
				magnitudes[t * 100 + j] = Math.abs(SegyTestFile.sample(5, t, j));
			}
		}
		Arrays.sort(magnitudes);
		// Percentile p is expected at index 2000 × p / 100 of the ascending magnitudes: 50 → 1000,
		// 90 → 1800, 99 → 1980.
		assertEquals(magnitudes[1000], histogram.getPercentileValue(50));
		assertEquals(magnitudes[1800], histogram.getPercentileValue(90));
		assertEquals(magnitudes[1980], histogram.getPercentileValue(99));
		// 100 yields Float.MAX_VALUE rather than the largest sample, and anything above 100 is
		// rejected.
		assertEquals(Float.MAX_VALUE, histogram.getPercentileValue(100));
		assertThrows(IllegalArgumentException.class, () -> histogram.getPercentileValue(101));
	}
}
