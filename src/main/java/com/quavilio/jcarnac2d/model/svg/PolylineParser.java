/*
 * Parses a polyline element's coordinate list into a Polyline shape. The shape takes its graphic
 * attributes from the style resolved against the inherited one. It is then appended under the
 * unchanged context.
 */
package com.quavilio.jcarnac2d.model.svg;

import com.quavilio.jcarnac2d.model.attributes.cgGraphicAttribute;
import com.quavilio.jcarnac2d.model.cgArea;
import com.quavilio.jcarnac2d.model.shapes.cgPolyline;
import com.quavilio.jcarnac2d.model.svg.shapes.Polyline;

import java.util.StringTokenizer;

import org.w3c.dom.Element;

public class PolylineParser extends ShapeParser {
  /**
   * Index 0 is the element name, index 1 the delimiter set for the point list and index 2 the
   * attribute holding that list.
   */
  private static final String[] attributeNames = new String[] {
    decode(toMaskedChars("")),
    decode(toMaskedChars("")),
    decode(toMaskedChars(""))
  };
  
  @Override
  public String getName() {
    return attributeNames[0];
  }
  
  @Override
  public cgArea parse(Element elem, ParserContext ctx) throws SVGException {
    final String temp = elem.getAttribute(attributeNames[2]);
    final StringTokenizer st = new StringTokenizer(temp, attributeNames[1]);
    
    // Pairs are counted by integer division, so a lone trailing token is ignored: 7 tokens give 3
    // points.
    final int count = st.countTokens() / 2;
    final double [] x = new double[count];
    final double [] y = new double[count];
    for (int i = 0; i < count; i ++) {
      // Consecutive tokens become one vertex, x first, each with 0 as its default.
      x[i] = parseCoordinateX(st.nextToken(), 0, ctx);
      y[i] = parseCoordinateY(st.nextToken(), 0, ctx);
    }
    
    final cgPolyline k = new Polyline(count, x, y);
    final Style style = parseStyle(elem, ctx.getStyle());
    cgGraphicAttribute ga = getGraphicAttributes(style, ctx, k);
    
    k.setAttribute(ga);
    
    return appendShape(k, elem, ctx);
  }

  /**
   * XORs the character only for one-character input.
   */
  private static char[] toMaskedChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 0x30;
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
        key = 37;
        break;
      case 1:
        key = 54;
        break;
      case 2:
        key = 102;
        break;
      case 3:
        key = 123;
        break;
      default:
        key = 48;
        break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
