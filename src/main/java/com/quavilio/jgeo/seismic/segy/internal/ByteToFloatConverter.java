/*
 * Reads four big-endian bytes through ByteToIntConverter and reinterprets the bits as an IEEE
 * float.
 */
package com.quavilio.jgeo.seismic.segy.internal;

public class ByteToFloatConverter implements SegyByteConverter
{
  public Number convert(byte[] buffer, int offset)
  {
    int value = new ByteToIntConverter().convert(buffer, offset).intValue();

    return new Float(Float.intBitsToFloat(value));
  }
}
