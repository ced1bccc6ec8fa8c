/*
 * Joins two bytes big-endian into an int from 0 to 65535, autoboxed to Integer; FF FF gives 65535.
 */
package com.quavilio.jgeo.seismic.segy.internal;

public class ByteToUShortConverter implements SegyByteConverter
{
  public Number convert(byte[] buffer, int offset)
  {
    return (buffer[offset] & 0xFF) << 8 | buffer[(offset + 1)] & 0xFF | 0;
  }
}
