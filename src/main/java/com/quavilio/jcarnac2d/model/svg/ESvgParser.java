/*
 * Parses a viewport element. It reads a destination box, a position with default 0 and a size with
 * default 100, builds the viewport's bounds, and combines the element's transform with the
 * inherited one. When a box is present, an aspect-ratio fit from the bounds to the box is added;
 * if the document ignores aspect ratio, a fixed mode from strings[0] replaces the element's own
 * attribute. Every element child is parsed with a new context that carries this transformation and
 * the merged style, and the untransformed bounds are returned.
 */
package com.quavilio.jcarnac2d.model.svg;

import com.quavilio.jcarnac2d.model.cgArea;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ESvgParser extends AbstractParser {

	@Override
    public cgArea parse(Element e, ParserContext ctx) throws SVGException {
        // Compute dest bounds
        cgRect dstBounds = parseBox(e.getAttribute(strings[6]), ctx);

        // Parse attributes
        double x = parseCoordinateX(e.getAttribute(""), 0d, ctx);
        double y = parseCoordinateY(e.getAttribute(""), 0d, ctx);
        double height = parseHeight(e.getAttribute(strings[1]), 100d, ctx);
        double width = parseWidth(e.getAttribute(strings[4]), 100d, ctx);
        // The rectangle is given by its two corners, not by its width and height. For example, x
        // 10 and width 100 give a right edge of 110.
        cgRect bounds = new cgRect(x, y, x + width, y + height);

        // Transformation
        cgTransformation viewportTransformation = ctx.getTransformation();
        // The element's own transform is combined before the aspect-ratio fit, so the fit is built
        // on the already combined transformation.
        viewportTransformation = concatenateTransformation(parseTransform(e.getAttribute(strings[2])), viewportTransformation);
        if (dstBounds != null) {
            boolean ignoreAspectRatio = getDocumentParser().isIgnoreAspectRatio();
            viewportTransformation = transformAspectRatio(viewportTransformation, bounds, dstBounds, ignoreAspectRatio
                    ? strings[0] : e.getAttribute(strings[5]));
        }
        
        // Parse style
        Style style = parseStyle(e, ctx.getStyle());
        
        // Parse children
        Node child = e.getFirstChild();
        while (child != null) {
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                // Each child gets a fresh ParserContext, but all of them share the same
                // transformation and style objects.
                getDocumentParser().parseElement((Element) child, new ParserContext(ctx, viewportTransformation, style));
            }
            child = child.getNextSibling();
            if (flag) {
                break;
            }
        }
        // The logged bounds are in the element's own coordinates; the viewport transformation is
        // not applied to them.
        SVGParser.getLogger().finest(e.getTagName() + strings[3] + bounds.toString());
        return bounds;
	}

	@Override
    public String getName() {
        return strings[7];
    }
	
    private static final String[] strings = { decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")) };
    
    /**
     * Helpers that build this class's literal table by XOR with keys chosen by index modulo 5.
     */
    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1)
        chars[0] ^= 9;
        return chars;
    }
    
    private static String decodeString(char[] chars) {
        for (int i = 0, len = chars.length; i<len; i++) {
        switch (i%5) {
        case 0: chars[i] ^= 10; break;
        case 1: chars[i] ^= 105; break;
        case 2: chars[i] ^= 21; break;
        case 3: chars[i] ^= 36; break;
        default:chars[i] ^= 9;
        }
        }
        return (new String(chars)).intern();
    }
}
