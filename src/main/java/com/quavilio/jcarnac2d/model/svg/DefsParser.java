/*
 * Walks the direct children of a definitions element without drawing anything, so parse returns
 * null. A child whose tag matches strings[2] is parsed at once through the document parser. Other
 * element children are stored in the document's defs, keyed by their id, as an ElementStyle that
 * pairs the element with the context style in force here. Text and comment nodes are skipped.
 */
package com.quavilio.jcarnac2d.model.svg;

import com.quavilio.jcarnac2d.model.cgArea;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class DefsParser extends AbstractParser {
	
    @Override
    public cgArea parse(Element e, ParserContext ctx) throws SVGException {

        // Parse children
        Node child = e.getFirstChild();
        while (child != null) {
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                Element elt = (Element) child;
                register: {
                    if (elt.getTagName().equals(strings[2])) {
                        // The matching child is parsed now with the current context instead of
                        // being stored for later lookup.
                        getDocumentParser().parseElement(elt, ctx);
                        if (!flag) {
                            break register;
                        }
                    }
                    String id = elt.getAttribute(strings[1]);
                    // The context style is captured now, so a later lookup of this id uses the
                    // style inherited at the point of definition.
                    getDocumentParser().getDefs().put("" + id, new ElementStyle(elt, ctx.getStyle()));
                }
            }
            child = child.getNextSibling();
            if (flag) {
                break;
            }
        }
        return null;
    }

    @Override
    public String getName() {
        return strings[0];
    }

    private static final String[] strings = { decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")) };

	
    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1)
        chars[0] ^= 98;
        return chars;
    }
    
    private static String decodeString(char[] chars) {
        for (int i = 0, len = chars.length; i<len; i++) {
        switch (i%5) {
        case 0: chars[i] ^= 40; break;
        case 1: chars[i] ^= 20; break;
        case 2: chars[i] ^= 17; break;
        case 3: chars[i] ^= 24; break;
        default:chars[i] ^= 98;
        }
        }
        return (new String(chars)).intern();
    }
}
