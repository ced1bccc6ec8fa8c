/*
 * Parses a path element's data into a Path shape and styles it like the other shape parsers. It
 * also overrides makeMarkers to place start, middle and end markers by walking the finished path's
 * segments. Each marker receives its anchor point and the direction vector of the adjoining
 * segment.
 */
package com.quavilio.jcarnac2d.model.svg;

import com.quavilio.jcarnac2d.model.attributes.cgGraphicAttribute;
import com.quavilio.jcarnac2d.model.cgArea;
import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.model.shapes.cgGeneralPath;
import com.quavilio.jcarnac2d.model.svg.shapes.Path;

import java.awt.geom.PathIterator;

import org.w3c.dom.Element;

public class PathParser extends ShapeParser {
  /**
   * Indexes 0 to 2 name the end, middle and start marker attributes, and index 3 is the element
   * name.
   */
  private static final String[] attributeNames = new String[] {
    decode(toMaskedChars("")),
    decode(toMaskedChars("")),
    decode(toMaskedChars("")),
    decode(toMaskedChars(""))
  };
  
  @Override
  public String getName() {
    return attributeNames[3];
  }

  @Override
  public cgArea parse(Element elem, ParserContext ctx) throws SVGException {
    String attribute = elem.getAttribute("");
    cgGeneralPath k = new Path();
    
    // The geometry is filled in before styling, so it exists when graphic attributes are computed
    // from the shape.
    parsePath(k.getGeneralPath(), attribute, ctx);
    
    final Style style = parseStyle(elem, ctx.getStyle());
    cgGraphicAttribute ga = getGraphicAttributes(style, ctx, k);
    
    k.setAttribute(ga);
    
    return appendShape(k, elem, ctx);
  }
  
  @Override
  protected void makeMarkers(cgShape k, Element elem, ParserContext ctx) throws SVGException {
    boolean isValidBegin, isValidEnd, isValidMid;
    final String markerBegin = elem.getAttribute(attributeNames[2]);
    final String markerMid = elem.getAttribute(attributeNames[1]);
    final String markerEnd = elem.getAttribute(attributeNames[0]);

    isValidBegin = validateStr(markerBegin);
    isValidMid = validateStr(markerMid);
    isValidEnd = validateStr(markerEnd);
    
    // Without any valid marker reference the path is not walked at all.
    if (!isValidBegin && !isValidMid && !isValidEnd)
      return;
    
    int count = 0;
    // (x1, y1) holds the previous segment end and (x2, y2) the current one; both start at the
    // origin.
    double x1 = 0, y1 = 0, x2 = 0, y2 = 0;
    
    PathIterator it = ((cgGeneralPath) k).getPathIterator(null);
    // Six floats hold the largest segment, a cubic curve with two control points and an end point.
    float [] coords = new float[6];
    while (!it.isDone()) {
      int type = it.currentSegment(coords);
      // Only each segment's end point is kept and control points are ignored. Segment types not
      // listed here, such as close, leave both points unchanged but still advance count.
      switch (type) {
      case PathIterator.SEG_MOVETO:
      case PathIterator.SEG_LINETO:
        x1 = x2;
        y1 = y2;
        x2 = coords[0];
        y2 = coords[1];
        break;
      case PathIterator.SEG_QUADTO:
        x1 = x2;
        y1 = y2;
        x2 = coords[2];
        y2 = coords[3];
        break;
      case PathIterator.SEG_CUBICTO:
        x1 = x2;
        y1 = y2;
        x2 = coords[4];
        y2 = coords[5];
        break;
      }
      // For M0 0 L10 0 L10 5, count 1 places the start marker at (0,0) with direction (10,0).
      // Count 2 places a middle marker at (10,0) with direction (0,5). After the loop the end
      // marker goes to (10,5) with direction (0,5).
      if (isValidBegin && count == 1) // Initial marker
        drawMarker(markerBegin, x1, y1, x2 - x1, y2 - y1, k.getAttribute(), ctx);

      if (isValidMid && count > 1) // All other markers
        drawMarker(markerMid, x1, y1, x2 - x1, y2 - y1, k.getAttribute(), ctx);

      count++;
      it.next();
    }

    // Anchored at the last end point, with the direction of the last segment that moved it.
    if (isValidEnd) // Final marker
      drawMarker(markerEnd, x2, y2, x2 - x1, y2 - y1, k.getAttribute(), ctx);
  }

  /**
   * XORs the character only for one-character input.
   */
  private static char[] toMaskedChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 0x11;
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
        key = 111;
        break;
      case 1:
        key = 95;
        break;
      case 2:
        key = 10;
        break;
      case 3:
        key = 51;
        break;
      default:
        key = 17;
        break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
