/*
 * Parses a grouping element. It combines the element's own transform with the inherited one and
 * resolves its style against the inherited style. It then hands every child element back to the
 * document parser under a context carrying both, so descendants inherit them. The group itself
 * yields no cgArea.
 */
package com.quavilio.jcarnac2d.model.svg;

import com.quavilio.jcarnac2d.model.cgArea;
import com.quavilio.jcarnac2d.util.cgTransformation;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class GroupParser extends AbstractParser {
  /**
   * Name of the attribute read as the group's transform, built once at class load through
   * toMaskedChars and decode.
   */
  private static final String transformAttributeName = decode(toMaskedChars(""));
  
  @Override
  public String getName() {
    return "";
  }
  
  @Override
  public cgArea parse(Element elem, ParserContext ctx) throws SVGException {
    cgTransformation parentTrans = ctx.getTransformation();
    String transformation = elem.getAttribute(transformAttributeName);
    cgTransformation trans = parseTransform(transformation);
    trans = concatenateTransformation(trans, parentTrans);
    Style style = parseStyle(elem, ctx.getStyle());
    
    // Only element children are dispatched, so text and comment nodes are skipped. Each child gets
    // a fresh ParserContext, so a setter call on one child's context does not reach its siblings.
    for (Node n = elem.getFirstChild(); n != null; n = n.getNextSibling()) {
      if (n.getNodeType() == Node.ELEMENT_NODE && n instanceof Element) {
        Element e = (Element)n;
        getDocumentParser().parseElement(e, new ParserContext(
            ctx, trans, style));
      }
    }
    return null;
  }

  /**
   * Returns the characters of s and XORs the character only when s has length one. Empty or longer
   * input passes through unchanged to decode.
   */
  private static char[] toMaskedChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 0xe;
    }
    return chars;
  }

  // Restores a string stored in encoded form.
  private static String decode(char[] chars) {
    // Each character is XORed with a key chosen by its position modulo 5, so the keys repeat every
    // five characters; for example, index 7 uses the case-2 key.
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
      case 0:
        key = 7;
        break;
      case 1:
        key = 45;
        break;
      case 2:
        key = 67;
        break;
      case 3:
        key = 46;
        break;
      default:
        key = 14;
        break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
