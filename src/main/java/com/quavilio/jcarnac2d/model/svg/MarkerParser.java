/*
 * Provides a parser for the element name held in markerName. Its parse does nothing and returns
 * null, so such an element adds no shape and none of its children are parsed.
 */
package com.quavilio.jcarnac2d.model.svg;

import com.quavilio.jcarnac2d.model.cgArea;

import org.w3c.dom.Element;

public class MarkerParser extends AbstractParser {
  private static final String markerName = decode(toMaskedChars(""));
  
  @Override
  public String getName() {
    return markerName;
  }
  
  @Override
  public cgArea parse(Element elem, ParserContext ctx) throws SVGException {
    return null;
  }

  /**
   * XORs the character only for one-character input.
   */
  private static char[] toMaskedChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 0x24;
    }
    return chars;
  }

  // Restores a string stored in encoded form.
  private static String decode(char[] chars) {
    // Keys cycle by position modulo 5.
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
      case 0:
        key = 101;
        break;
      case 1:
        key = 117;
        break;
      case 2:
        key = 25;
        break;
      case 3:
        key = 26;
        break;
      default:
        key = 36;
        break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
