/*
 * Turns a rectangle element into a Rect shape. It reads the position, size and corner radii
 * through the inherited coordinate and length parsers, each with a fallback value, and builds the
 * shape from corner points. It then attaches graphic attributes resolved from the element's style
 * layered over the context style, logs the result, and passes the shape to appendShape.
 * appendShape adds the shape to the context's shape list and applies the transforms. getName
 * returns the key under which SVGParser registers this parser.
 */
package com.quavilio.jcarnac2d.model.svg;

import com.quavilio.jcarnac2d.model.cgArea;
import com.quavilio.jcarnac2d.model.shapes.cgRectangle;
import com.quavilio.jcarnac2d.model.svg.shapes.Rect;

import org.w3c.dom.Element;

/**
 * RectParser class.
 */
public class RectParser extends ShapeParser {

	/**
	 * Names used by parse and getName, built once at class load by passing each literal through
	 * decodeChars and then decodeString.
	 */
	private static final String[] strings = new String[]{decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars(""))};

	public cgArea parse(Element pXMLElement, ParserContext pParserContext) throws SVGException {
		double x = parseCoordinateX(pXMLElement.getAttribute(""), 0, pParserContext);
		double y = parseCoordinateY(pXMLElement.getAttribute(""), 0, pParserContext);

		// Width and height both pass 100 as their fallback, while x, y and rx pass 0.
		double w = parseWidth(pXMLElement.getAttribute(strings[1]), 100, pParserContext);

		double h = parseHeight(pXMLElement.getAttribute(strings[4]), 100, pParserContext);

		double rx = parseCoordinateX(pXMLElement.getAttribute(strings[0]), 0, pParserContext);
		// rx is passed as the fallback for ry, so ry follows rx when the ry attribute is not
		// given.
		double ry = parseCoordinateY(pXMLElement.getAttribute(strings[3]), rx, pParserContext);

		// Rect takes opposite corners, not a size: x=10 and w=30 give a right edge of 40.
		cgRectangle shape = new Rect(x, y, x + w, y + h, rx, ry);

		Style style = parseStyle(pXMLElement, pParserContext.getStyle());
		shape.setAttribute(getGraphicAttributes(style, pParserContext, shape));

		// Logs the tag name and the resulting rectangle at the finest level.
		SVGParser.getLogger().finest(pXMLElement.getTagName() + strings[2] + shape.getRectangle().toString());

		return appendShape(shape, pXMLElement, pParserContext);
	}

	public String getName() {
		return strings[5];
	}

	/**
	 * A one-character input has that character XORed with 41; longer or empty inputs come back
	 * unchanged.
	 */
	private static char[] decodeChars(String str) {
        char[] c = str.toCharArray();
        if (c.length == 1) {
            c[0] = (char) ((int) c[0] ^ 41);
        }
        return c;
    }

    private static String decodeString(char[] chars) {

        // The switch picks the key for the current position before the update XORs it in, so
        // positions 0 to 4 (mod 5) use 61, 54, 37, 94 and 41.
        for (int $ = 0, i = 0, l = chars.length; $ < l; chars[$] = (char) (chars[$] ^ i), $++, i = $ % 5) {
            switch (i) {
                case 0: {
                    i = 61;
                    break;
                }
                case 1: {
                    i = 54;
                    break;
                }
                case 2: {
                    i = 37;
                    break;
                }
                case 3: {
                    i = 94;
                    break;
                }
                default: {
                    i = 41;
                    break;
                }
            }
        }
        // Interning lets these names share storage with equal string literals elsewhere.
        return new String(chars).intern();
    }
}
