/*
 * Feeds CSS text into a Style through the document's shared CSS parser. Both methods install a
 * StyleHandler for the target style, parse, and then remove the handler, so that parser cannot
 * serve another sheet in between. parse reads the text and CDATA children of an inline style
 * element into the context style and returns null because no shape is produced. parseStylesSheet
 * loads an external file into a given style, which is how SVGParser handles stylesheet processing
 * instructions.
 */
package com.quavilio.jcarnac2d.model.svg;

import com.quavilio.jcarnac2d.model.cgArea;

import org.w3c.dom.CharacterData;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * StyleParser class.
 */
public class StyleParser extends AbstractParser {

	private static final String elementName = decodeString(decodeChars(""));

	public cgArea parse(Element pXMLElement, ParserContext pParserContext) throws SVGException {
		Node child;

		CSSParser cssParser = getDocumentParser().getCSSParser();

		// Rules go into the context's style, where later elements parsed in this context look them
		// up.
		cssParser.setCSSHandler(new StyleHandler(pParserContext.getStyle()));

		child = pXMLElement.getFirstChild();

		while (child != null) {
			// Text and CDATA children are parsed one after another in document order; other node
			// types are ignored.
			if (child.getNodeType() == Node.CDATA_SECTION_NODE || child.getNodeType() == Node.TEXT_NODE) {
				cssParser.parseInternalStyleSheet(((CharacterData) child).getData());
			}

			child = child.getNextSibling();
		}

		cssParser.setCSSHandler(null);

		return null;
	}

	/**
	 * Needs setDocumentParser to have been called first, as SVGParser does before calling this.
	 */
	public void parseStylesSheet(String pHref, Style pStyle) throws SVGException {
		CSSParser cssParser = getDocumentParser().getCSSParser();

		cssParser.setCSSHandler(new StyleHandler(pStyle));

		cssParser.parseExternalStyleSheet(pHref);

		cssParser.setCSSHandler(null);
	}

	public String getName() {
		return elementName;
	}

	/**
	 * XORs a lone character with 37; other lengths pass through unchanged.
	 */
	private static char[] decodeChars(String str) {
        char[] c = str.toCharArray();
        if (c.length == 1) {
            c[0] = (char) ((int) c[0] ^ 37);
        }
        return c;
    }

    private static String decodeString(char[] chars) {

        // Positions 0 to 4 (mod 5) are XORed with 77, 111, 85, 103 and 37.
        for (int $ = 0, i = 0, l = chars.length; $ < l; chars[$] = (char) (chars[$] ^ i), $++, i = $ % 5) {
            switch (i) {
                case 0: {
                    i = 77;
                    break;
                }
                case 1: {
                    i = 111;
                    break;
                }
                case 2: {
                    i = 85;
                    break;
                }
                case 3: {
                    i = 103;
                    break;
                }
                default: {
                    i = 37;
                    break;
                }
            }
        }
        return new String(chars).intern();
    }
}
