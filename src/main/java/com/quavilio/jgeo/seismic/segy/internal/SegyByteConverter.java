package com.quavilio.jgeo.seismic.segy.internal;

/**
 * Converts a big-endian header value to a number.
 */
public interface SegyByteConverter
{
  Number convert(byte[] buffer, int offset);
}
