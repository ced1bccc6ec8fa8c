package com.quavilio.jgeo.seismic.segy.internal;

import com.quavilio.jgeo.seismic.pipeline.cgTraceProcessBase;

public class ByteToDoubleConverter implements SegyByteConverter
{
  public Number convert(byte[] buffer, int offset)
  {
    int test = SegyTraceDataConverterFactory.guardFlag;
    Double result = new Double((buffer[(offset + 0)] & 0xFF) << 56 | (buffer[(offset + 1)] & 0xFF) << 48 | 
      (buffer[(offset + 2)] & 0xFF) << 40 | 
      (buffer[(offset + 3)] & 0xFF) << 32 | 
      (buffer[(offset + 4)] & 0xFF) << 24 | 
      (buffer[(offset + 5)] & 0xFF) << 16 | 
      (buffer[(offset + 6)] & 0xFF) << 8 | 
      buffer[(offset + 7)] & 0xFF);

    if (cgTraceProcessBase.sharedFlag != 0)
    {
      test++;
      SegyTraceDataConverterFactory.guardFlag = test;
    }
    
    return result;
  }
}
