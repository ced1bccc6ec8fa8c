/*
 * Reads eight big-endian bytes at offset as a double. The first four give the high 32 bits; the
 * next four are masked with 0xFFFFFFFFL so their sign does not spread, and give the low 32 bits.
 * When sharedFlag is nonzero, guardFlag is incremented.
 */
package com.quavilio.jgeo.seismic.segy.internal;

import com.quavilio.jgeo.seismic.pipeline.cgTraceProcessBase;

public class ByteToDoubleConverter implements SegyByteConverter
{
  public Number convert(byte[] buffer, int offset)
  {
    int test = SegyTraceDataConverterFactory.guardFlag;
    Double result = new Double(Double.longBitsToDouble((long) new ByteToIntConverter().convert(buffer, offset).intValue() << 32 | 
      new ByteToIntConverter().convert(buffer, offset + 4).intValue() & 0xFFFFFFFFL));

    if (cgTraceProcessBase.sharedFlag != 0)
    {
      test++;
      SegyTraceDataConverterFactory.guardFlag = test;
    }
    
    return result;
  }
}
