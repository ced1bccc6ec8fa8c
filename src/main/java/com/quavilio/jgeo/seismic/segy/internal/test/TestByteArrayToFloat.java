/*
 * Decodes one byte array three ways through the converter factory (codes 6, 3 and 2) and prints
 * each byte index with the input byte beside the three float results. It reads
 * TestByteConverters.guardFlag before converting and may increment it afterwards, depending on
 * cgTraceProcessBase.sharedFlag, so its output depends on flags left by other code.
 */
package com.quavilio.jgeo.seismic.segy.internal.test;

import com.quavilio.jgeo.seismic.pipeline.cgTraceProcessBase;
import com.quavilio.jgeo.seismic.segy.internal.SegyTraceDataConverterFactory;

/**
 * Test conversion of traceData byte arrays to float arrays.
 */
public class TestByteArrayToFloat {

    private byte[] data = new byte[]{};

    public void runTest() {

      int guard = TestByteConverters.guardFlag;
        // All outputs are sized data.length, but the two- and four-byte passes fill only
        // data.length/2 and data.length/4 elements (7 bytes gives 3 and 1). The remaining slots
        // keep their default 0.0f.
        float[] outf1 = new float[data.length];
        float[] outf2 = new float[data.length];
        float[] outf3 = new float[data.length];

        SegyTraceDataConverterFactory.getConverter(6).convert(data, outf1, data.length);
    SegyTraceDataConverterFactory.getConverter(3).convert(data, outf2, data.length / 2);
    SegyTraceDataConverterFactory.getConverter(2).convert(data, outf3, data.length / 4);
    int i = 0;
    int n = data.length;
    for(;;)
    {
      // An empty data array produces no output lines.
      if(i >= n)
      {
        break;
      }

      System.out.println(messages[3] + i + messages[0] + data[i] + messages[4] + messages[5] + outf1[i] + messages[2] + outf2[i] + messages[1] + outf3[i]);
      i++;
      // If guard was non-zero on entry, only index 0 is printed.
      if(guard != 0)
      {
        break;
      }
    }

      // Runs after printing, so a raised guardFlag changes only the next call of runTest.
      if(cgTraceProcessBase.sharedFlag != 0)
      {
        TestByteConverters.guardFlag++;
      }
    }

    public static void main(String[] args) {
        new TestByteArrayToFloat().runTest();
    }
  /**
   * Labels made at class initialization by the two helpers below.
   */
  private static final String[] messages = new String[] {
      TestByteArrayToFloat.xorToString(TestByteArrayToFloat.toXorChars(""))
      , TestByteArrayToFloat.xorToString(TestByteArrayToFloat.toXorChars(""))
      , TestByteArrayToFloat.xorToString(TestByteArrayToFloat.toXorChars(""))
      , TestByteArrayToFloat.xorToString(TestByteArrayToFloat.toXorChars(""))
      , TestByteArrayToFloat.xorToString(TestByteArrayToFloat.toXorChars(""))
      , TestByteArrayToFloat.xorToString(TestByteArrayToFloat.toXorChars(""))
  };
  private static char[] toXorChars(String s){
    char[] c = s.toCharArray();
    if(c.length == 1)
      c[0] = (char)(c[0] ^ 40);
    return c;
  }

  private static String xorToString(char[] from) {
    char[] to = new char[from.length];
    for(int i = 0, n = from.length; i < n; i++){
      // Key picked per character by position modulo 5; the result is interned.
      to[i] = (char)(from[i] ^ (
          i % 5 == 3 ? 88 :
          i % 5 == 2 ? 100 :
          i % 5 == 4 ? 40 :
          i % 5 == 0 ? 25 :
          73));
    }
    return new String(to).intern();
  }

}
