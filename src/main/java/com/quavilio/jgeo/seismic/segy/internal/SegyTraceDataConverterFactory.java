/*
 * Picks, from a numeric trace-sample format code, one of five converter instances that turn raw
 * trace bytes into floats. Codes 1, 2, 3, 5, 6 and 8 are accepted, and any other code raises
 * UnsupportedOperationException. The public guardFlag is shared state that TwoByteFloatConverter
 * reads.
 */
package com.quavilio.jgeo.seismic.segy.internal;

/**
 * TraceData byte format conversion factory.
 */
public class SegyTraceDataConverterFactory {

    /**
     * Each converter is created once at class load and returned on every matching call, so all
     * callers asking for the same format share one instance.
     */
    private static IeeeFloatConverter ieeeFloatConverter = new IeeeFloatConverter();
    private static OneByteFloatConverter oneByteFloatConverter = new OneByteFloatConverter();
    private static TwoByteFloatConverter twoByteFloatConverter = new TwoByteFloatConverter();
    private static FourByteFloatConverter fourByteFloatConverter = new FourByteFloatConverter();
    private static IbmFloatConverter ibmFloatConverter = new IbmFloatConverter();
  /**
   * When non-zero, TwoByteFloatConverter stops after converting its first element.
   */
  public static int guardFlag = 0;

    /**
     * Return an traceData conversion function
     *
     * @param format byte format
     * @return a SegyTraceDataConverter
     */
    public static SegyTraceDataConverter getConverter(int format) {

        switch (format) {
            case 5:
                return ieeeFloatConverter;

            case 6:
            // Codes 6 and 8 fall through to the same one-byte converter.
            case 8:
                return oneByteFloatConverter;

            case 3:
                return twoByteFloatConverter;

            case 2:
                return fourByteFloatConverter;

            case 1:
                return ibmFloatConverter;

            default:
                // The exception text places the rejected code between messages[0] and messages[1].
                throw new UnsupportedOperationException(messages[0] + format + messages[1]);
        }
    }
  /**
   * Built during class initialization, so it is ready before any getConverter call can throw.
   */
  private static final String[] messages = new String[] {
      SegyTraceDataConverterFactory.xorToString(SegyTraceDataConverterFactory.toXorChars(""))
      , SegyTraceDataConverterFactory.xorToString(SegyTraceDataConverterFactory.toXorChars(""))
  };
  /**
   * Flips only the lone character of a one-character string; other lengths come back unchanged.
   */
  private static char[] toXorChars(String s){
    char[] c = s.toCharArray();
    if(c.length == 1)
      c[0] = (char)(c[0] ^ 34);
    return c;
  }

  /**
   * XORs each character with one of five keys picked by its position modulo 5, then interns the
   * result.
   */
  private static String xorToString(char[] from) {
    char[] to = new char[from.length];
    for(int i = 0, n = from.length; i < n; i++){
      to[i] = (char)(from[i] ^ (
          i % 5 == 3 ? 64 :
          i % 5 == 2 ? 56 :
          i % 5 == 4 ? 34 :
          i % 5 == 0 ? 105 :
          21));
    }
    return new String(to).intern();
  }

}
