/*
 * Parses a line element into a Line shape from its two endpoint coordinate pairs, each coordinate
 * defaulting to 0. The style is resolved against the inherited one and turned into graphic
 * attributes for the shape. The shape is then appended under the unchanged context.
 */
package com.quavilio.jcarnac2d.model.svg;

import com.quavilio.jcarnac2d.model.attributes.cgGraphicAttribute;
import com.quavilio.jcarnac2d.model.cgArea;
import com.quavilio.jcarnac2d.model.shapes.cgLine;
import com.quavilio.jcarnac2d.model.svg.shapes.Line;

import org.w3c.dom.Element;

public class LineParser extends ShapeParser {
  /**
   * The indexes do not follow endpoint order: 0 and 2 give the first endpoint's x and y, 3 and 1
   * give the second's, and 4 is the element name.
   */
  private static final String[] attributeNames = new String[] {
    decode(toMaskedChars("")),
    decode(toMaskedChars("")),
    decode(toMaskedChars("")),
    decode(toMaskedChars("")),
    decode(toMaskedChars(""))
  };
  
  @Override
  public String getName() {
    return attributeNames[4];
  }

  @Override
  public cgArea parse(Element elem, ParserContext ctx) throws SVGException {
    String attribute = elem.getAttribute(attributeNames[0]);
    final double x1 = parseCoordinateX(attribute, 0, ctx);
    attribute = elem.getAttribute(attributeNames[2]);
    final double y1 = parseCoordinateY(attribute, 0, ctx);
    attribute = elem.getAttribute(attributeNames[3]);
    final double x2 = parseCoordinateX(attribute, 0, ctx);
    attribute = elem.getAttribute(attributeNames[1]);
    final double y2 = parseCoordinateY(attribute, 0, ctx);
    
    final cgLine k = new Line(x1, y1, x2, y2);
    final Style style = parseStyle(elem, ctx.getStyle());
    // Graphic attributes are derived from the resolved style and the context, with the new shape
    // passed along.
    cgGraphicAttribute ga = getGraphicAttributes(style, ctx, k);
    
    k.setAttribute(ga);
    // ctx is passed as is, so the line keeps the inherited transformation and no transform of its
    // own is read.
    return appendShape(k, elem, ctx);
  }

  /**
   * XORs the sole character of a one-character string; other lengths pass through unchanged.
   */
  private static char[] toMaskedChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 0x76;
    }
    return chars;
  }

  // Restores a string stored in encoded form.
  private static String decode(char[] chars) {
    // Each character is XORed with one of five keys cycling by position.
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
      case 0:
        key = 114;
        break;
      case 1:
        key = 3;
        break;
      case 2:
        key = 90;
        break;
      case 3:
        key = 79;
        break;
      default:
        key = 118;
        break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
