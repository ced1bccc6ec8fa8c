/*
 * Prints, side by side, the values decoded from the same bytes by a cgDataConversion typecast
 * method and by the SegyByteConverterFactory converter paired with it, so the two decoders can be
 * compared by eye. runTest does this at offset 0 for seven typecast methods plus the raw byte. It
 * then repeats at offset 4 for all of them except typecastToDouble. Its static guardFlag is read
 * and raised by TestByteArrayToFloat, and a non-zero guardFlag here raises
 * cgTraceProcessBase.sharedFlag, so these classes pass flags to one another.
 */
package com.quavilio.jgeo.seismic.segy.internal.test;

import com.quavilio.jgeo.seismic.pipeline.cgTraceProcessBase;
import com.quavilio.jgeo.seismic.segy.internal.SegyByteConverterFactory;
import com.quavilio.jgeo.seismic.util.cgDataConversion;

/**
 * Test byte array converters.
 */
public class TestByteConverters {

    /**
     * Every read in runTest uses the current index into this array; data[4] in the second pass
     * needs at least five bytes.
     */
    byte[] data = new byte[]{};
  /**
   * Shared with TestByteArrayToFloat, which reads it before converting and increments it when
   * cgTraceProcessBase.sharedFlag is non-zero.
   */
  public static int guardFlag = 0;

    /**
     * Each comparison prints a header line first. It then uses print for a prefix, the typecast
     * value and a separator, and finishes with println of the converter's value, so both results
     * land on one output line.
     */
    public void runTest() {
        int index = 0;
        System.out.println(messages[22] + index);

    // Compares typecastToDouble with converter code 64, read back through doubleValue.
    System.out.println(messages[5]);
    double typecastDouble = cgDataConversion.typecastToDouble(data, index);
    System.out.print(messages[8]);
    System.out.print(messages[9] + typecastDouble );
    System.out.print(messages[18]);

    // convert yields a Number; the xxxValue call made on it afterwards decides which primitive
    // type gets printed.
    Number doubleNumber = SegyByteConverterFactory.getConverter(64).convert(data, index);

    System.out.println(messages[14] + doubleNumber.doubleValue());

    // Compares typecastToFloat with converter code 16, read through floatValue.
    System.out.println(messages[16]);
    float typecastFloat = cgDataConversion.typecastToFloat(data, index);
    System.out.print(messages[8]);
    System.out.print(messages[21] + typecastFloat );
    System.out.print(messages[18]);

    Number floatNumber = SegyByteConverterFactory.getConverter(16).convert(data, index);

    System.out.println(messages[13] + floatNumber.floatValue());

    // Compares typecastToInt with converter code 4, read through intValue.
    System.out.println(messages[17]);
    int typecastInt = cgDataConversion.typecastToInt(data, index);
    System.out.print(messages[8]);
    System.out.print(messages[26] + typecastInt );
    System.out.print(messages[18]);

    Number intNumber = SegyByteConverterFactory.getConverter(4).convert(data, index);

    System.out.println(messages[23] + intNumber.intValue());

    // Holds typecastToUInt's result in a long and compares it with converter code 2048, read
    // through longValue.
    System.out.println(messages[11]);
    long typecastLong = cgDataConversion.typecastToUInt(data, index);
    System.out.print(messages[8]);
    System.out.print(messages[4] + typecastLong );
    System.out.print(messages[18]);

    Number longNumber = SegyByteConverterFactory.getConverter(2048).convert(data, index);

    System.out.println(messages[2] + longNumber.longValue());

    // Compares typecastToShort with converter code 2, read through shortValue.
    System.out.println(messages[6]);
    short typecastShort = cgDataConversion.typecastToShort(data, index);
    System.out.print(messages[8]);
    System.out.print(messages[19] + typecastShort );
    System.out.print(messages[18]);

    Number shortNumber = SegyByteConverterFactory.getConverter(2).convert(data, index);

    System.out.println(messages[7] + shortNumber.shortValue());

    // Holds typecastToUShort's result in an int and compares it with converter code 1024, read
    // through intValue.
    System.out.println(messages[0]);
    int typecastUShort = cgDataConversion.typecastToUShort(data, index);
    System.out.print(messages[8]);
    System.out.print(messages[1] + typecastUShort );
    System.out.print(messages[18]);

    Number uShortNumber = SegyByteConverterFactory.getConverter(1024).convert(data, index);

    System.out.println(messages[3] + uShortNumber.intValue());

    // No cgDataConversion method is used here; the signed byte data[index] itself is the reference
    // for converter code 1.
    System.out.println(messages[27]);
    System.out.print(messages[8]);
    System.out.print(messages[25] + data[index] );
    System.out.print(messages[18]);

    Number byteNumber = SegyByteConverterFactory.getConverter(1).convert(data, index);

    System.out.println(messages[10] + byteNumber.byteValue());

    // Holds typecastToUByte's result in a short, while converter code 512 is read through
    // intValue.
    System.out.println(messages[15]);
    short typecastUByte = cgDataConversion.typecastToUByte(data, index);
    System.out.print(messages[8]);
    System.out.print(messages[24] + typecastUByte );
    System.out.print(messages[18]);

    Number uByteNumber = SegyByteConverterFactory.getConverter(512).convert(data, index);

    System.out.println(messages[28] + uByteNumber.intValue());
        // The second pass repeats each pairing except the double one, with the same message
        // indices and converter codes.
        index = 4;
        System.out.println(messages[20] + index);

    System.out.println(messages[12]);
        float typecastFloat1 = cgDataConversion.typecastToFloat(data, index);
    System.out.print(messages[8]);
    System.out.print(messages[21] + typecastFloat1 );
    System.out.print(messages[18]);

    Number floatNumber1 = SegyByteConverterFactory.getConverter(16).convert(data, index);

    System.out.println(messages[13] + floatNumber1.floatValue());
    System.out.println(messages[17]);
    int typecastInt1 = cgDataConversion.typecastToInt(data, index);
    System.out.print(messages[8]);
    System.out.print(messages[26] + typecastInt1 );
    System.out.print(messages[18]);

    Number intNumber1 = SegyByteConverterFactory.getConverter(4).convert(data, index);

    System.out.println(messages[23] + intNumber1.intValue());
    System.out.println(messages[11]);
    long typecastLong1 = cgDataConversion.typecastToUInt(data, index);
    System.out.print(messages[8]);
    System.out.print(messages[4] + typecastLong1 );
    System.out.print(messages[18]);

    Number longNumber1 = SegyByteConverterFactory.getConverter(2048).convert(data, index);

    System.out.println(messages[2] + longNumber1.longValue());
    System.out.println(messages[6]);
    short typecastShort1 = cgDataConversion.typecastToShort(data, index);
    System.out.print(messages[8]);
    System.out.print(messages[19] + typecastShort1 );
    System.out.print(messages[18]);

    Number shortNumber1 = SegyByteConverterFactory.getConverter(2).convert(data, index);

    System.out.println(messages[7] + shortNumber1.shortValue());
    System.out.println(messages[0]);
    int typecastUShort1 = cgDataConversion.typecastToUShort(data, index);
    System.out.print(messages[8]);
    System.out.print(messages[1] + typecastUShort1 );
    System.out.print(messages[18]);

    Number uShortNumber1 = SegyByteConverterFactory.getConverter(1024).convert(data, index);

    System.out.println(messages[3] + uShortNumber1.intValue());
    System.out.println(messages[27]);
    System.out.print(messages[8]);
    System.out.print(messages[25] + data[index] );
    System.out.print(messages[18]);

    Number byteNumber1 = SegyByteConverterFactory.getConverter(1).convert(data, index);

    System.out.println(messages[10] + byteNumber1.byteValue());
    System.out.println(messages[15]);
    short typecastUByte1 = cgDataConversion.typecastToUByte(data, index);
    System.out.print(messages[8]);
    System.out.print(messages[24] + typecastUByte1 );
    System.out.print(messages[18]);

    Number uByteNumber1 = SegyByteConverterFactory.getConverter(512).convert(data, index);

    System.out.println(messages[28] + uByteNumber1.intValue());
      // Reached only after both passes finish, so sharedFlag moves only when no read above has
      // thrown.
      if(guardFlag != 0)
      {
        cgTraceProcessBase.sharedFlag++;
      }
    }

    public static void main(String[] args) {
        new TestByteConverters().runTest();
    }
  /**
   * Output labels built at class initialization. Indices are used out of order, and entries 8 and
   * 18 repeat around every comparison.
   */
  private static final String[] messages = new String[] {
      TestByteConverters.xorToString(TestByteConverters.toXorChars(""))
      , TestByteConverters.xorToString(TestByteConverters.toXorChars(""))
      , TestByteConverters.xorToString(TestByteConverters.toXorChars(""))
      , TestByteConverters.xorToString(TestByteConverters.toXorChars(""))
      , TestByteConverters.xorToString(TestByteConverters.toXorChars(""))
      , TestByteConverters.xorToString(TestByteConverters.toXorChars(""))
      , TestByteConverters.xorToString(TestByteConverters.toXorChars(""))
      , TestByteConverters.xorToString(TestByteConverters.toXorChars(""))
      , TestByteConverters.xorToString(TestByteConverters.toXorChars(""))
      , TestByteConverters.xorToString(TestByteConverters.toXorChars(""))
      , TestByteConverters.xorToString(TestByteConverters.toXorChars(""))
      , TestByteConverters.xorToString(TestByteConverters.toXorChars(""))
      , TestByteConverters.xorToString(TestByteConverters.toXorChars(""))
      , TestByteConverters.xorToString(TestByteConverters.toXorChars(""))
      , TestByteConverters.xorToString(TestByteConverters.toXorChars(""))
      , TestByteConverters.xorToString(TestByteConverters.toXorChars(""))
      , TestByteConverters.xorToString(TestByteConverters.toXorChars(""))
      , TestByteConverters.xorToString(TestByteConverters.toXorChars(""))
      , TestByteConverters.xorToString(TestByteConverters.toXorChars(""))
      , TestByteConverters.xorToString(TestByteConverters.toXorChars(""))
      , TestByteConverters.xorToString(TestByteConverters.toXorChars(""))
      , TestByteConverters.xorToString(TestByteConverters.toXorChars(""))
      , TestByteConverters.xorToString(TestByteConverters.toXorChars(""))
      , TestByteConverters.xorToString(TestByteConverters.toXorChars(""))
      , TestByteConverters.xorToString(TestByteConverters.toXorChars(""))
      , TestByteConverters.xorToString(TestByteConverters.toXorChars(""))
      , TestByteConverters.xorToString(TestByteConverters.toXorChars(""))
      , TestByteConverters.xorToString(TestByteConverters.toXorChars(""))
      , TestByteConverters.xorToString(TestByteConverters.toXorChars(""))
  };
  /**
   * Flips only the lone character of a one-character string with a fixed key; strings of any other
   * length pass through unchanged.
   */
  private static char[] toXorChars(String s){
    char[] c = s.toCharArray();
    if(c.length == 1)
      c[0] = (char)(c[0] ^ 70);
    return c;
  }

  /**
   * XORs each character with one of five keys chosen by its position modulo 5. It then interns the
   * result, so equal labels share one String instance.
   */
  private static String xorToString(char[] from) {
    char[] to = new char[from.length];
    for(int i = 0, n = from.length; i < n; i++){
      to[i] = (char)(from[i] ^ (
          i % 5 == 3 ? 109 :
          i % 5 == 2 ? 118 :
          i % 5 == 4 ? 70 :
          i % 5 == 0 ? 6 :
          22));
    }
    return new String(to).intern();
  }
}
