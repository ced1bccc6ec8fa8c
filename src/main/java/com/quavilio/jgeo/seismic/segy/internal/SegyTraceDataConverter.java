package com.quavilio.jgeo.seismic.segy.internal;

/**
 * Converts big-endian trace samples to floats.
 */
public interface SegyTraceDataConverter
{
  void convert(byte[] inBufArray, float[] fBufArray, int length);
}
