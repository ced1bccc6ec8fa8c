/*
 * Batch form of the IBM-style conversion: it reads length four-byte big-endian words from
 * inBufArray and writes length floats into fBufArray. On first use, while holding initLock, it
 * builds its own static 512-row lutInt and lutFloat tables, separate from
 * ByteToIbmFloatConverter's. For each word it XORs the exponent field with lutInt[index][0],
 * reinterprets the bits as a float and adds lutFloat[index][0]. The input must hold at least 4 *
 * length bytes.
 */
package com.quavilio.jgeo.seismic.segy.internal;

public class IbmFloatConverter implements SegyTraceDataConverter
{
  // Lookup tables for IBM to IEEE float conversion, indexed by the sign and exponent bits
  private static int[][] lutInt;
  private static float[][] lutFloat;
  
  private static final Object initLock = new Object();
  private static boolean initNeeded = true;
  
  @Override
  public void convert(byte[] inBufArray, float[] fBufArray, int length)
  {
    int test = SegyTraceDataConverterFactory.guardFlag;
    int lutColumn = 0;
    int SEGY_BIG_ENDIAN_DATA = 1;
    
    synchronized (initLock)
    {
      if (initNeeded) {
        lutInt = new int[512][2];
        lutFloat = new float[512][2];

        for (int i = 0; i < 512; i++)
        {
          int exp = (i & 0xFF) >> 1;

          int sgBt = i & 0x1;

          int bEt = 4 * exp - 126 - 4;
          
          withInner1(sgBt, test, bEt, i);

          if (i == 0)
          {
            lutInt[i][1] = 0;
            lutFloat[i][1] = 0.0F;
            if (test == 0) continue;
          }

          int aBnuM = i & 0xFF;
          int badEc = (aBnuM + 126 + 7) / 4;
          int oDDy = 4 * badEc - aBnuM - 130;

          withInner2(test, badEc, oDDy, aBnuM, i);
          if (test != 0) break;
        }

      }

      initNeeded = false;
    }

    int inpp = 0;
    int outp = 0;

    for (int i = 0; i < length; i++)
    {
      int result;
      if (SEGY_BIG_ENDIAN_DATA == 0)
        result = inBufArray[inpp] & 0xFF | (inBufArray[(inpp + 1)] & 0xFF) << 8 | (inBufArray[(inpp + 2)] & 0xFF) << 16 | (inBufArray[(inpp + 3)] & 0xFF) << 24;
      else {
        result = (inBufArray[inpp] & 0xFF) << 24 | (inBufArray[(inpp + 1)] & 0xFF) << 16 | (inBufArray[(inpp + 2)] & 0xFF) << 8 | inBufArray[(inpp + 3)] & 0xFF;
      }
      inpp += 4;

      // Top nine bits select the row. Example: 0xC1100000 gives index 0x182 = 386, exp 65 and bEt
      // 130. The lutInt entry is 0 and lutFloat is +8.0f, so the bits read as -9.0f and -9.0 + 8.0
      // = -1.0. A zero word gives 0.0.
      int lutIndex = result >>> 23 & 0x1FF;

      fBufArray[outp] = (Float.intBitsToFloat(lutInt[lutIndex][lutColumn] ^ result) + lutFloat[lutIndex][lutColumn]);
      outp++; if (test != 0) break; 
    }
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
   * Fills column 0 of row i. When 0 < bEt <= 255, it XORs the exponent byte into place and stores
   * minus the power of two it adds; rows with the low index bit set get a correction of 0. A bEt
   * of 0 or less keeps only the fraction bits. A bEt above 255 adds ±3.4028235E+38.
   */
  private void withInner1(int sgBt, int test, int bEt, int i)
  {
    if (bEt > 0 && bEt <= 255)
    {
      lutInt[i][0] = (bEt ^ i & 0xFF) << 23;
      if (sgBt == 1)
      {
        lutFloat[i][0] = 0.0F;
        if (test == 0)
          return;
      }
      lutFloat[i][0] = -Float.intBitsToFloat((bEt | i & 0x100) << 23);
      if (test == 0)
        return;
    }
    if (bEt <= 0) {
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
