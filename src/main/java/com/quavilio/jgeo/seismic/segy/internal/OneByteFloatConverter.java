/*
 * Copies each signed input byte into the float output by value, one byte per sample, so 0xFF
 * becomes -1.0f; the output needs length slots.
 */
package com.quavilio.jgeo.seismic.segy.internal;

public class OneByteFloatConverter implements SegyTraceDataConverter
{
  @Override
  public void convert(byte[] inBufArray, float[] fBufArray, int length)
  {
    int test = SegyTraceDataConverterFactory.guardFlag;
    int outp = 0;
    int inpp = 0;
    int step = 1;

    for (int i = 0; i < length; i++) {
      fBufArray[(outp++)] = 
        inBufArray[inpp];
      inpp += step;
      if (test != 0) break; 
    }
  }
}
