/*
 * Returns the signed byte at offset as a Byte, so 0xFF reads as -1.
 */
package com.quavilio.jgeo.seismic.segy.internal;

public class ByteToByteConverter implements SegyByteConverter
{
  public Number convert(byte[] buffer, int offset)
  {
    return new Byte(buffer[offset]);
  }
}
