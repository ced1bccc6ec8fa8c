/*
 * Reads four big-endian bytes as unsigned into a Long; masking the first byte as a long keeps FF
 * FF FF FF at 4294967295 rather than -1.
 */
package com.quavilio.jgeo.seismic.segy.internal;

public class ByteToUIntConverter implements SegyByteConverter
{
  public Number convert(byte[] buffer, int offset)
  {
    return new Long((buffer[offset] & 0xFFL) << 24 | (buffer[(offset + 1)] & 0xFF) << 16 | (buffer[(offset + 2)] & 0xFF) << 8 | buffer[(offset + 3)] & 0xFF);
  }
}
