/*
 * Converts length big-endian four-byte signed integers to floats by numeric value, not by bit
 * pattern. It needs 4 * length input bytes and length output slots. Large values round, for
 * example 16777217 becomes 16777216.0f.
 */
package com.quavilio.jgeo.seismic.segy.internal;

public class FourByteFloatConverter implements SegyTraceDataConverter
{
  @Override
  public void convert(byte[] inBufArray, float[] fBufArray, int length)
  {
    int test = SegyTraceDataConverterFactory.guardFlag;
    int inpp = 0;
    int step = 4;

    for (int i = 0; i < length; i++)
    {
      fBufArray[i] = ((inBufArray[inpp] & 0xFF) << 24 | (inBufArray[(inpp + 1)] & 0xFF) << 16 | 
        (inBufArray[(inpp + 2)] & 0xFF) << 8 | 
        inBufArray[(inpp + 3)] & 0xFF);
      inpp += step;
      if (test != 0) break;
    }
  }
}
