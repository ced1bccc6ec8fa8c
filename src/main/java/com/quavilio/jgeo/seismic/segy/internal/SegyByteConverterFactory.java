/*
 * Maps a numeric format code to one of nine converter instances created once at class load, so
 * every call with the same code returns the same shared object. The codes are: 1 signed byte, 2
 * signed short, 4 signed int, 16 IEEE float, 32 IBM-style float, 64 double, 512 unsigned byte,
 * 1024 unsigned short and 2048 unsigned int. Any other code throws UnsupportedOperationException.
 */
package com.quavilio.jgeo.seismic.segy.internal;

public class SegyByteConverterFactory
{
  private static ByteToDoubleConverter doubleConverter = new ByteToDoubleConverter();

  private static ByteToFloatConverter floatConverter = new ByteToFloatConverter();

  private static ByteToIntConverter intConverter = new ByteToIntConverter();

  private static ByteToUIntConverter uintConverter = new ByteToUIntConverter();

  private static ByteToShortConverter shortConverter = new ByteToShortConverter();

  private static ByteToUShortConverter ushortConverter = new ByteToUShortConverter();

  private static ByteToByteConverter byteConverter = new ByteToByteConverter();

  private static ByteToUByteConverter ubyteConverter = new ByteToUByteConverter();

  private static ByteToIbmFloatConverter ibmFloatConverter = new ByteToIbmFloatConverter();

  /**
   * Message for the unsupported-code exception, built once at class load through stringToChars and
   * decodeToString.
   */
  private static final String strings = decodeToString(stringToChars(""));
  
  public static SegyByteConverter getConverter(int segyDataFormat)
  {
    SegyByteConverter byteConverter;
    switch (segyDataFormat)
    {
    case 1:
      // The class qualifier is needed because the local variable byteConverter shadows the static
      // field of the same name; without it the local would be assigned to itself.
      byteConverter = SegyByteConverterFactory.byteConverter;

      break;
    case 2:
      byteConverter = shortConverter;

      break;
    case 4:
      byteConverter = intConverter;

      break;
    case 16:
      byteConverter = floatConverter;

      break;
    case 32:
      byteConverter = ibmFloatConverter;

      break;
    case 64:
      byteConverter = doubleConverter;

      break;
    case 512:
      byteConverter = ubyteConverter;

      break;
    case 1024:
      byteConverter = ushortConverter;

      break;
    case 2048:
      byteConverter = uintConverter;

      break;
    default:
      throw new UnsupportedOperationException(strings);
    }

    return byteConverter;
  }

  /**
   * A one-character input is XORed with '3' (51); inputs of any other length come back unchanged.
   */
  private static char[] stringToChars(String str)
  {
    char[] charArray = str.toCharArray();
    if (charArray.length == 1)
      charArray[0] = (char)(charArray[0] ^ '3');
    return charArray;
  }

  /**
   * Each char is XORed in place with a key chosen by its index mod 5: 15, 125, 89 and 48 for
   * remainders 0 to 3, and 51 for remainder 4. For example, index 6 uses 125.
   */
  private static String decodeToString(char[] encodedChars)
  {
    int charsLength = encodedChars.length;
    for (int i = 0; charsLength > i; i++) {
      int intermed = 51;
      switch (i % 5)
      {
      case 0:
        intermed = 15; break;
      case 1:
        intermed = 125; break;
      case 2:
        intermed = 89; break;
      case 3:
        intermed = 48; break;
      }

      encodedChars[i] = (char)(encodedChars[i] ^ intermed);
    }

    return new String(encodedChars).intern();
  }
}
