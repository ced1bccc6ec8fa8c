/*
 * Joins two bytes big-endian and casts the result to short, so FF FE reads as -2.
 */
package com.quavilio.jgeo.seismic.segy.internal;

public class ByteToShortConverter implements SegyByteConverter {
	public Number convert(byte[] buffer, int offset) {
		return new Short((short) ((buffer[offset] & 0xff) << 8 | buffer[(offset + 1)]
				& 0xff));
	}
}
