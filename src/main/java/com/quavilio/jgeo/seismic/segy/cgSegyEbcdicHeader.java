/*
 * Holds the raw bytes of a SEG-Y textual header and exposes them as bytes, a decoded string,
 * fixed-length lines or a StringWriter. The string is decoded once and cached in ebcdicString, and
 * the line and writer views both build on that cache. The charset and message texts are restored
 * from XOR-masked literals during class initialization.
 */
package com.quavilio.jgeo.seismic.segy;

import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class cgSegyEbcdicHeader implements Cloneable
{
  /**
   * Default constructor for an empty element
   */
  public cgSegyEbcdicHeader()
  {
  }

  public cgSegyEbcdicHeader(byte[] ebcdicHeaderAsByteArray)
  {
    this.ebcdicBytes = ebcdicHeaderAsByteArray;
  }

  public Object clone()
  {
    try {
      // The cached string reference can be shared because strings are immutable, while the byte
      // array is copied so the two headers never share it.
      cgSegyEbcdicHeader cloned = (cgSegyEbcdicHeader)super.clone();
      if (null != this.ebcdicBytes){
        cloned.ebcdicBytes = new byte[this.ebcdicBytes.length];
        System.arraycopy(this.ebcdicBytes, 0, cloned.ebcdicBytes, 0, this.ebcdicBytes.length);
      }
      return cloned;
    } catch(CloneNotSupportedException ex) {
      throw(new UnsupportedOperationException(ex));
    }
  }

  public byte[] getEbcdicByteArray()
  {
    return (this.ebcdicBytes);
  }

  public String getEbcdicHeaderAsString()
  {
    // Decodes only when bytes are present and nothing is cached yet, so repeated calls reuse the
    // first decoded string.
    if ((null != this.ebcdicBytes)&&(null == this.ebcdicString)){
      try {
        this.ebcdicString = new String(ebcdicBytes, encodedStrings[1]);

      } catch(UnsupportedEncodingException ex) {
        Logger.getLogger(cgSegyEbcdicHeader.class.getName()).log(Level.SEVERE,
                cgSegyEbcdicHeader.errorMessage, ex);
        throw(new RuntimeException(cgSegyEbcdicHeader.errorMessage, ex));
      }
    }
    return (this.ebcdicString);
  }

  public String[] getEbcdicHeaderAsStringArray()
  {
    return (this.getEbcdicHeaderAsStringArray(cgSegyEbcdicHeader.LINE_LENGTH));
  }

  public String[] getEbcdicHeaderAsStringArray(int eccLineLength)
  {
    // A negative length is reported as an index error and zero as an arithmetic error, both before
    // any division by it.
    if (eccLineLength < 0)
      throw(new StringIndexOutOfBoundsException(encodedStrings[0]));
    else
      if (0 == eccLineLength)
        throw(new ArithmeticException(encodedStrings[0]));
      else {
        String eccStr = this.getEbcdicHeaderAsString();
        // Counts lines from the byte count and adds one for a partial last line or an empty
        // header. At 80 per line, 3200 bytes give 40 lines, 3201 give 41, and 0 give one empty
        // line.
        int numOfLines = (int)(Math.ceil(ebcdicBytes.length / eccLineLength));
        if ((0 != ebcdicBytes.length % eccLineLength)||
                (0 == numOfLines))
          ++numOfLines;
        int beginCh = 0;
        int endCh = 0;
        String[] eccArray = new String[numOfLines];
        for (int index=0; index<eccArray.length; ++index){
          // Clamps the last line to the end of the data. Because it indexes the decoded string
          // with byte offsets, it needs one character per byte.
          endCh = Math.min(beginCh + eccLineLength, ebcdicBytes.length);
          eccArray[index] = eccStr.substring(beginCh, endCh);
          beginCh += eccLineLength;
          if(cgStandardSegyFormat.enabled)
              break;
        }
        return(eccArray);
      }
  }

  public StringWriter getEbcdicHeaderAsStringWriter()
  {
    StringWriter sw = null;
    String eccStr = this.getEbcdicHeaderAsString();
    if (null != eccStr){
      sw = new StringWriter(eccStr.length());
      sw.write(eccStr);
    }
    return(sw);
  }

  public void putEbcdicByteArray(byte ebcdicHeaderAsByteArray[])
  {
    this.ebcdicBytes = ebcdicHeaderAsByteArray;
  }

  private byte ebcdicBytes[];
  private String ebcdicString = null;
  /**
   * Eighty-character lines match SEG-Y card images, so a standard 3200-byte header splits into 40
   * lines.
   */
  private static final int LINE_LENGTH = 80;
  private static final String errorMessage = fromXorChars(toXorChars(""));
  private static final String encodedStrings[] = {
/*0*/           fromXorChars(toXorChars("")),
/*1*/           fromXorChars(toXorChars(""))
  };

  private static char[] toXorChars(String s)
  {
    char chars[] = s.toCharArray();
    if (1 == chars.length)
      chars[0] ^= '|';
    return chars;
  }

  private static String fromXorChars(char chars[])
  {
    int keyIndex;
    // Each character is XORed with a key chosen by its position modulo 5, so the key pattern
    // repeats every five characters, and the result is interned.
    for (int i = 0, length = chars.length; i < length; i++) {
      switch (i % 5) {
        case 0: {
          keyIndex = '/';
          break;
        }
        case 1:{
          keyIndex = 't';
          break;
        }
        case 2: {
          keyIndex = 9;
          break;
        }
        case 3: {
          keyIndex = 'E';
          break;
        }
        case 4: {
          keyIndex = '|';
          break;
        }
        default: {
          keyIndex = '|';
        }
    }
      chars[i] ^= (char) keyIndex;
  }
    String xorString = new String(chars);
    return xorString.intern();
  }

}
