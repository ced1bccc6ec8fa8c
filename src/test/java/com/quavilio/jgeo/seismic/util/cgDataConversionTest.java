/*
 * Checks that cgDataConversion and the converters returned by SegyByteConverterFactory for several
 * integer codes decode the same big-endian bytes to the same values. The cases are doubles,
 * unsigned ints and bytes, and IBM floats. Each converter reads from a given byte offset, as the
 * array methods do from their start offset.
 */
package com.quavilio.jgeo.seismic.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.quavilio.jgeo.seismic.segy.internal.SegyByteConverterFactory;

import java.nio.ByteBuffer;

import org.junit.jupiter.api.Test;

/** The header byte converters and cgDataConversion read big-endian values alike. */
class cgDataConversionTest {

	@Test
	void readsEightByteDoubles() {
		// ByteBuffer writes big-endian by default, which is the byte order both readers expect.
		// The second double starts at offset 8.
		byte[] bytes = ByteBuffer.allocate(16).putDouble(1.5).putDouble(-2.25e10).array();
		assertEquals(1.5, cgDataConversion.typecastToDouble(bytes, 0));
		assertEquals(-2.25e10, SegyByteConverterFactory.getConverter(64).convert(bytes, 8).doubleValue());
		double[] doubles = new double[2];
		cgDataConversion.typecastToDoubleArray(bytes, doubles, 0, 2);
		assertArrayEquals(new double[] { 1.5, -2.25e10 }, doubles);
	}

	@Test
	void readsUnsignedValues() {
		// The int 0xFFFFFFFE, read unsigned, is 2^32 − 2 = 4294967294. The bytes 0xFF, 1 and 0x80
		// follow at offsets 4..6.
		byte[] bytes = ByteBuffer.allocate(8).putInt(0xFFFFFFFE).put((byte) 0xFF).put((byte) 1).put((byte) 0x80).array();
		assertEquals(4294967294L, cgDataConversion.typecastToUInt(bytes, 0));
		assertEquals(4294967294L, SegyByteConverterFactory.getConverter(2048).convert(bytes, 0).longValue());
		long[] longs = new long[1];
		cgDataConversion.typecastToUIntArray(bytes, longs, 0, 1);
		assertEquals(4294967294L, longs[0]);
		short[] ubytes = new short[3];
		cgDataConversion.typecastToUByteArray(bytes, ubytes, 4, 3);
		// Unsigned bytes widen into shorts, so 0xFF becomes 255 and 0x80 becomes 128 rather than
		// −1 and −128.
		assertArrayEquals(new short[] { 255, 1, 128 }, ubytes);
		// 65535 is the leading 0xFFFF read unsigned. The code-4 converter, read signed, gives −2
		// from the whole int.
		assertEquals(65535, SegyByteConverterFactory.getConverter(1024).convert(bytes, 0).intValue());
		assertEquals(-2, SegyByteConverterFactory.getConverter(4).convert(bytes, 0).intValue());
		assertEquals(-1, SegyByteConverterFactory.getConverter(2).convert(bytes, 0).intValue());
	}

	@Test
	void convertsIbmFloats() {
		// -118.625 = -0x76.A0 = -(0x76A000 / 16^6) * 16^2: sign 1, exponent 66
		byte[] bytes = ByteBuffer.allocate(4).putInt(0xC276A000).array();
		float[] out = new float[1];
		cgDataConversion.convertIbmToIeee(bytes, out, 1);
		assertEquals(-118.625f, out[0]);
		assertEquals(-118.625f, SegyByteConverterFactory.getConverter(32).convert(bytes, 0).floatValue());
	}
}
