/*
 * Fills a five-trace, ten-sample cgMemoryDataSource and checks what cgMemoryReader makes of it:
 * amplitude range, model limits, one header key and sample reads over a range. Sample j of trace t
 * is (t + 1)(j - 4.5), so trace 4 gives the extremes 5 * -4.5 = -22.5 and 5 * 4.5 = 22.5.
 */
package com.quavilio.jgeo.seismic.memory;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quavilio.jgeo.seismic.data.cgTraceData;
import com.quavilio.jgeo.seismic.util.cgRangeInt;

import org.junit.jupiter.api.Test;

class cgMemoryReaderTest {

	@Test
	void servesTracesAndHeadersFromMemory() {
		cgMemoryDataSource source = new cgMemoryDataSource(5, 10, 1);
		for (int t = 0; t < 5; t++) {
			float[] s = new float[10];
			for (int j = 0; j < 10; j++) {
				s[j] = (t + 1) * (j - 4.5f);
			}
			source.getTraceData(t).setSamples(s);
		}
		// The field data is copied into header field 0 of the source, so trace 3 reads cdp 13.
		cgMemoryTraceHeaderField cdp = new cgMemoryTraceHeaderField("cdp", 64, 3, false);
		cdp.setFieldData(new double[] { 10, 11, 12, 13, 14 });
		source.getTraceHeaderField(0).setFieldData(cdp.getFieldData());
		source.getTraceHeaderField(0).setKeyType(3);

		cgMemoryReader reader = new cgMemoryReader(source);
		assertEquals(5, reader.getMetaData().getNumberOfTraces());
		assertEquals(-22.5f, reader.getMetaData().getMinimumAmplitude());
		assertEquals(22.5f, reader.getMetaData().getMaximumAmplitude());
		assertEquals(4, reader.getModelLimits().getRight());
		assertEquals(0.036, reader.getModelLimits().getTop(), 1e-12);
		assertEquals(1, reader.getKeys().size());
		assertEquals(13.0, reader.getTraceMetaData(3).getFieldAsDouble(0));

		cgTraceData data = new cgTraceData();
		// The range 3 to 5 selects samples 3, 4 and 5 of trace 2, that is 3 * -1.5, 3 * -0.5 and 3
		// * 0.5.
		assertTrue(reader.process(2, new cgRangeInt(3, 5), data));
		assertArrayEquals(new float[] { -4.5f, -1.5f, 1.5f }, java.util.Arrays.copyOf(data.getSamples(), 3));
		// Trace 5 lies past the last of the five traces, so process returns false.
		assertFalse(reader.process(5, null, data));
	}
}
