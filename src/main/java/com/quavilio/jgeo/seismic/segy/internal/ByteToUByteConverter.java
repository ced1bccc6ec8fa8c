/*
 * Masks the byte to 0..255 and widens it to Short, so values above 127 stay positive.
 */
package com.quavilio.jgeo.seismic.segy.internal;

public class ByteToUByteConverter implements SegyByteConverter
{
  public Number convert(byte[] buffer, int offset)
  {
    return new Short((short)(buffer[offset] & 0xFF));
  }
}
