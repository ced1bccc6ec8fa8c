/*
 * Converts one four-byte big-endian IBM-style float at offset into a Float. On the first call,
 * while holding initLock, it fills two static 512-row tables indexed by the word's top nine bits:
 * sign, 7-bit exponent and top fraction bit. Each later call also enters the lock, sees initNeeded
 * false and skips the build. Conversion XORs the word with the lutInt entry to rewrite its
 * exponent field, reinterprets the bits as an IEEE float and adds the lutFloat correction. Only
 * column 0 is read.
 */
package com.quavilio.jgeo.seismic.segy.internal;

import com.quavilio.jgeo.seismic.pipeline.cgTraceProcessBase;

public class ByteToIbmFloatConverter implements SegyByteConverter
{
  // Lookup tables for IBM to IEEE float conversion, indexed by the sign and exponent bits
  private static int[][] lutInt;
  private static float[][] lutFloat;
  private static final Object initLock = new Object();
  private static boolean initNeeded = true;

  public Number convert(byte[] buffer, int offset)
  {
    int test = SegyTraceDataConverterFactory.guardFlag;

    int lutColumn = 0;
    int SEGY_BIG_ENDIAN_DATA = 1;

    synchronized (initLock)
    {
      if (initNeeded)
      {
        lutInt = new int[512][2];
        lutFloat = new float[512][2];

        for (int i = 0; i < 512; i++)
        {
          int exp = (i & 0xFF) >> 1;
          int signBit = i & 0x1;
          int biasedExp = 4 * exp - 126 - 4;
          withInner1(signBit, test, biasedExp, i);

          if (i == 0)
          {
            lutInt[i][1] = 0;
            lutFloat[i][1] = 0.0F;
            if (test == 0) continue;
          }

          int absVal = i & 0xFF;
          int bEcT = (absVal + 126 + 7) / 4;
          int oDD = 4 * bEcT - absVal - 130;
          withInner2(test, bEcT, oDD, absVal, i);
          if (test != 0) break;
        }
      }

      initNeeded = false;
    }
    int result;
    if (SEGY_BIG_ENDIAN_DATA == 0)
      result = buffer[offset] & 0xFF | (buffer[(offset + 1)] & 0xFF) << 8 | (buffer[(offset + 2)] & 0xFF) << 16 | (buffer[(offset + 3)] & 0xFF) << 24;
    else
      result = (buffer[offset] & 0xFF) << 24 | (buffer[(offset + 1)] & 0xFF) << 16 | (buffer[(offset + 2)] & 0xFF) << 8 | buffer[(offset + 3)] & 0xFF;

    // Worked example: word 0x41100000 gives index 0x82 = 130, exp 65, biasedExp 4*65 - 130 = 130.
    // lutInt is (130 ^ 130) << 23 = 0 and lutFloat is -8.0f. The bits read as 9.0f, and 9.0 - 8.0
    // = 1.0.
    int lutIndex = result >>> 23 & 0x1FF;
    int temp = lutInt[lutIndex][lutColumn] ^ result;

    return new Float(Float.intBitsToFloat(temp) + lutFloat[lutIndex][lutColumn]);
  }

  private void withInner2(int test, int bEcT, int oDD, int absVal, int i)
  {
    if (oDD == 0)
    {
      lutInt[i][1] = (absVal | 2 * bEcT + 1) << 23;
      lutFloat[i][1] = 0.0F;
      if (test != 0)
      {
        lutInt[i][1] = (absVal ^ 2 * bEcT - oDD) << 23;
        int biased2Exp = (i & 0x100) + 2 * bEcT << 23;
        lutFloat[i][1] = Float.intBitsToFloat(biased2Exp);
      }
    }
    else
    {
      lutInt[i][1] = (absVal ^ 2 * bEcT - oDD) << 23;
      int biased2Exp = (i & 0x100) + 2 * bEcT << 23;
      lutFloat[i][1] = Float.intBitsToFloat(biased2Exp);
    }
  }

  /**
   * For exponents with 0 < 4*exp - 130 <= 255, XORs in the new exponent and sets a correction of
   * minus the implied power of two; rows whose low index bit is set need no correction. A
   * non-positive exponent clears the top nine bits, leaving a zero-exponent value. Larger
   * exponents do the same but add ±3.4028235E+38, signed by the index's top bit.
   */
  private void withInner1(int signBit, int test, int biasedExp, int i)
  {
    if (biasedExp > 0 && biasedExp <= 255)
    {
      lutInt[i][0] = (biasedExp ^ i & 0xFF) << 23;
      if (signBit == 1)
      {
        lutFloat[i][0] = 0.0F;
        if (test == 0)
          return;
        cgTraceProcessBase.sharedFlag++;
      }
      lutFloat[i][0] = -Float.intBitsToFloat((biasedExp | i & 0x100) << 23);
      if (test == 0)
        return;
    }
    if (biasedExp <= 0) {
      lutInt[i][0] = (i << 23);
      lutFloat[i][0] = 0.0F;
      if (test == 0)
        return;
    }
    lutInt[i][0] = (i << 23);
    if (i < 256) {
      lutFloat[i][0] = (3.4028235E+38F);
      if (test != 0)
        lutFloat[i][0] = (-3.4028235E+38F);
    } else {
      lutFloat[i][0] = (-3.4028235E+38F);
    }
  }
}
