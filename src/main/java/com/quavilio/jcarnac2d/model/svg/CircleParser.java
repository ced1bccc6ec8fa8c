/*
 * Parses a circle element into an Ellipse whose two radii are equal. The center x and y
 * coordinates and the single radius are read through the inherited coordinate and length parsers,
 * each with 0 as the default. The element style is resolved against the context style, turned into
 * graphic attributes for the shape, and the result of appendShape is returned.
 */
package com.quavilio.jcarnac2d.model.svg;

import com.quavilio.jcarnac2d.model.cgArea;
import com.quavilio.jcarnac2d.model.shapes.cgEllipse;
import com.quavilio.jcarnac2d.model.svg.shapes.Ellipse;

import org.w3c.dom.Element;

public class CircleParser extends ShapeParser {

    @Override
    public cgArea parse(Element e, ParserContext ctx) throws SVGException {

    	// Parse center x coordinate
        double cx = parseCoordinateX(e.getAttribute(strings[0]), 0d, ctx);
        // Parse center y coordinate
        double cy = parseCoordinateY(e.getAttribute(strings[1]), 0d, ctx);
        // Parse radius
        double r = parseLength(e.getAttribute(""), 0d, ctx);

        // Creates a shape
        cgEllipse shape = new Ellipse(cx, cy, r, r);
        // The style is parsed on top of the inherited context style before it becomes graphic
        // attributes, and getGraphicAttributes also receives the shape they belong to.
        shape.setAttribute(getGraphicAttributes(parseStyle(e, ctx.getStyle()), ctx, shape));

        return appendShape(shape, e, ctx);
    }

    @Override
    public String getName() {
        return strings[2];
    }
    
    private static final String[] strings = { decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")) };
    
	
    /**
     * Helpers that build this class's literal table by XOR with keys chosen by index modulo 5.
     */
    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1)
        chars[0] ^= 110;
        return chars;
    }
    
    private static String decodeString(char[] chars) {
        for (int i = 0, len = chars.length; i<len; i++) {
        switch (i%5) {
        case 0: chars[i] ^= 116; break;
        case 1: chars[i] ^= 79; break;
        case 2: chars[i] ^= 39; break;
        case 3: chars[i] ^= 24; break;
        default:chars[i] ^= 110;
        }
        }
        return (new String(chars)).intern();
    }
}
