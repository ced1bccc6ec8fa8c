/*
 * Builds a fixed SEG-Y layout description with two line headers and one trace header: a 3200-byte
 * textual header, a 400-byte binary header and a 240-byte binary trace header. Each is a
 * cgHeaderFormat holding field descriptors at set byte offsets. The constructor creates all three
 * once and stores them in two Vectors. The getters return those same Vector instances, so a caller
 * that changes them changes this object. The size methods add getLength() over each list, giving
 * 3200 + 400 = 3600 for the line headers and 240 for the trace header, unless the static enabled
 * flag stops the loop after the first entry.
 */
package com.quavilio.jgeo.seismic.segy;

import com.quavilio.jgeo.seismic.data.cgBinaryHeaderFieldDesc;
import com.quavilio.jgeo.seismic.data.cgHeaderFormat;
import com.quavilio.jgeo.seismic.pipeline.cgTraceProcessBase;

import java.util.Enumeration;
import java.util.Vector;

public class cgStandardSegyFormat implements cgSegyFormat
{
  /**
   * Line header formats are kept in the order they are added (textual, then binary), and the trace
   * header list holds a single format; both Vectors are filled only in the constructor.
   */
  private Vector<cgHeaderFormat> lineHeaderFormats, traceHeaderFormats;
  
  /**
   * Static switch read by the constructor and by both size methods; when true, the size sums stop
   * after the first format and each construction increments cgTraceProcessBase.sharedFlag.
   */
  public static boolean enabled;
  
  /**
   * Field names for the descriptors below, looked up by index; each entry is passed through
   * stringToChars and then decodeToString once, at class load, and interned.
   */
  private static final String[] strings
    = {decodeToString(stringToChars("")),
      decodeToString(stringToChars("")),
      decodeToString(stringToChars("")),
      decodeToString(stringToChars("")),
      decodeToString(stringToChars("")),
      decodeToString(stringToChars("")),
      decodeToString(stringToChars("")),
      decodeToString(stringToChars("")),
      decodeToString(stringToChars("")),
      decodeToString(stringToChars("")),
      decodeToString(stringToChars("")),
      decodeToString(stringToChars("")),
      decodeToString(stringToChars("")),
      decodeToString(stringToChars("")),
      decodeToString(stringToChars("")),
      decodeToString(stringToChars("")),
      decodeToString(stringToChars("")),
      decodeToString(stringToChars("")),
      decodeToString(stringToChars("")),
      decodeToString(stringToChars("")),
      decodeToString(stringToChars("")),
      decodeToString(stringToChars("")),
      decodeToString(stringToChars("")),
      decodeToString(stringToChars("")),
      decodeToString(stringToChars("")),
      decodeToString(stringToChars("")),
      decodeToString(stringToChars("")),
      decodeToString(stringToChars("")),
      decodeToString(stringToChars("")),
      decodeToString(stringToChars("")),
      decodeToString(stringToChars("")),
      decodeToString(stringToChars(""))};

  /**
   * Creates the three header formats, registers their field descriptors and then stores them;
   * enabled is copied into a local on entry, so the check at the end uses the value seen at the
   * start.
   */
  public cgStandardSegyFormat()
  {
    boolean enabled = cgStandardSegyFormat.enabled;
    lineHeaderFormats = new Vector<cgHeaderFormat>();
    traceHeaderFormats = new Vector<cgHeaderFormat>();
    
    // Line header #1: textual header
    cgHeaderFormat hf1 = new cgHeaderFormat( 1, 3200);
    
    // Line header #2: binary header
    cgHeaderFormat hf2 = new cgHeaderFormat( 2, 400);
    
    // Trace header: binary header
    cgHeaderFormat hf3 = new cgHeaderFormat( 2, 240);
    
    // Binary line header fields: every first argument (4 to 304) lies inside hf2's 400-byte
    // length, and the second argument uses values (2048, 1024) that
    // SegyByteConverterFactory.getConverter also accepts.
    hf2.addFieldDescription(new cgBinaryHeaderFieldDesc( 4, 2048, 100,
        strings[20], 0, false));
    hf2.addFieldDescription(new cgBinaryHeaderFieldDesc(12, 1024, 101,
        strings[6], 0, false));
    hf2.addFieldDescription(new cgBinaryHeaderFieldDesc(16, 1024, 103,
        strings[21], 0, false));
    hf2.addFieldDescription(new cgBinaryHeaderFieldDesc(20, 1024, 104,
        strings[29], 0, false));
    hf2.addFieldDescription(new cgBinaryHeaderFieldDesc(24, 1024, 105,
        strings[25], 0, false));
    hf2.addFieldDescription(new cgBinaryHeaderFieldDesc(26, 1024, 106,
        strings[1], 0, false));
    hf2.addFieldDescription(new cgBinaryHeaderFieldDesc(54, 1024, 107,
        strings[4], 0, false));
    hf2.addFieldDescription(new cgBinaryHeaderFieldDesc(300, 1024, 108,
        strings[22], 0, false));
    hf2.addFieldDescription(new cgBinaryHeaderFieldDesc(302, 1024, 109,
        strings[7], 0, false));
    hf2.addFieldDescription(new cgBinaryHeaderFieldDesc(304, 1024, 110,
        strings[13], 0, false));
    // Trace header fields: first arguments run from 0 to 196, inside hf3's 240-byte length; ids
    // run 200 to 220, except 227, which sits at offset 68 out of sequence.
    hf3.addFieldDescription(new cgBinaryHeaderFieldDesc(  0, 2048, 200,
        strings[9], 3, false));
    hf3.addFieldDescription(new cgBinaryHeaderFieldDesc(  8, 2048, 201,
        strings[24], 3, false));
    hf3.addFieldDescription(new cgBinaryHeaderFieldDesc( 12, 2048, 202,
        strings[18], 3, false));
    hf3.addFieldDescription(new cgBinaryHeaderFieldDesc( 16, 2048, 203,
        strings[11], 3, false));
    hf3.addFieldDescription(new cgBinaryHeaderFieldDesc( 20, 2048, 204,
        strings[15], 1, false));
    hf3.addFieldDescription(new cgBinaryHeaderFieldDesc( 24, 2048, 205,
        strings[10], 2, false));
    hf3.addFieldDescription(new cgBinaryHeaderFieldDesc( 28, 2048, 206,
        strings[31], 3, false));
    hf3.addFieldDescription(new cgBinaryHeaderFieldDesc( 40, 2048, 207,
        strings[23], 3, true ));
    hf3.addFieldDescription(new cgBinaryHeaderFieldDesc( 68,    2, 227,
        strings[2], 3, false));
    hf3.addFieldDescription(new cgBinaryHeaderFieldDesc( 70,    2, 208,
        strings[5], 3, false));
    hf3.addFieldDescription(new cgBinaryHeaderFieldDesc( 72, 2048, 209,
        strings[14], 3, true ));
    hf3.addFieldDescription(new cgBinaryHeaderFieldDesc( 76, 2048, 210,
        strings[19], 3, true ));
    hf3.addFieldDescription(new cgBinaryHeaderFieldDesc( 80, 2048, 211,
        strings[12], 3, true ));
    hf3.addFieldDescription(new cgBinaryHeaderFieldDesc( 84, 2048, 212,
        strings[17], 3, true ));
    hf3.addFieldDescription(new cgBinaryHeaderFieldDesc(108,    2, 213,
        strings[0], 0, false));
    hf3.addFieldDescription(new cgBinaryHeaderFieldDesc(114, 1024, 214,
        strings[30], 0, false));
    hf3.addFieldDescription(new cgBinaryHeaderFieldDesc(116, 1024, 215,
        strings[3], 0, false));
    hf3.addFieldDescription(new cgBinaryHeaderFieldDesc(180, 2048, 216,
        strings[8], 3, true ));
    hf3.addFieldDescription(new cgBinaryHeaderFieldDesc(184, 2048, 217,
        strings[26], 3, true ));
    hf3.addFieldDescription(new cgBinaryHeaderFieldDesc(188, 2048, 218,
        strings[16], 3, false));
    hf3.addFieldDescription(new cgBinaryHeaderFieldDesc(192, 2048, 219,
        strings[28], 3, false));
    hf3.addFieldDescription(new cgBinaryHeaderFieldDesc(196, 2048, 220,
        strings[27], 3, false));

    
    // Adding hf1 before hf2 makes index 0 the 3200-byte format and index 1 the 400-byte one, the
    // order that getLineHeadersSize walks.
    lineHeaderFormats.addElement(hf1);
    lineHeaderFormats.addElement(hf2);
    traceHeaderFormats.addElement(hf3);
    if (enabled)
    	cgTraceProcessBase.sharedFlag++;
  }
  
  public Vector<cgHeaderFormat> getLineHeaderFormats() {
    return lineHeaderFormats;
  }

  public Vector<cgHeaderFormat> getTraceHeaderFormats() {
    return traceHeaderFormats;
  }

  /**
   * Adds the lengths of the line header formats in Vector order; with the constructor's two
   * entries this gives 3200 + 400 = 3600, or only 3200 when enabled is true, because the loop
   * breaks after the first element.
   */
  public int getLineHeadersSize() {
    int test = 0;
    Enumeration e = lineHeaderFormats.elements();
    while (e.hasMoreElements()) {
      test += ((cgHeaderFormat) e.nextElement()).getLength();
      if (enabled)
        break;
    }

    return test;
  }

  /**
   * Same sum over the trace header list; its single 240-byte entry gives 240 whether or not
   * enabled breaks the loop.
   */
  public int getTraceHeadersSize() {
    int test = 0;
    Enumeration e = traceHeaderFormats.elements();
    while (e.hasMoreElements()) {
      test += ((cgHeaderFormat) e.nextElement()).getLength();
      if (enabled)
        break;
    }

    return test;
  }

  /**
   * A one-character input is XORed with '\\' (92) before decodeToString runs; inputs of any other
   * length come back unchanged.
   */
  private static char[] stringToChars(String str)
  {
    char[] charArray = str.toCharArray();
    if (charArray.length == 1)
      charArray[0] = (char)(charArray[0] ^ '\\');
    return charArray;
  }

  /**
   * Each char is XORed in place with a key chosen by its index mod 5: 62, 119, 5 and 51 for
   * remainders 0 to 3, and 92 for remainder 4. For example, index 7 (7 mod 5 = 2) uses 5. The
   * result is interned.
   */
  private static String decodeToString(char[] encodedChars)
  {
    int intermed;
    int charsLength = encodedChars.length;
    for (int i = 0; charsLength > i; i++)
    {
      intermed = 92;
      switch (i % 5)
      {
      case 0:
        intermed = 62; break;
      case 1:
        intermed = 119; break;
      case 2:
        intermed = 5; break;
      case 3:
        intermed = 51; break;
      }

      encodedChars[i] = (char)(encodedChars[i] ^ intermed);
    }

    return new String(encodedChars).intern();
  }
}
