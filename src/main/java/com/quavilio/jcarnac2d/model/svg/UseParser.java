/*
 * Resolves a referencing element to its target and parses the target under a matrix built from the
 * inherited transformation, the element's own transform attribute and a placement step. A viewport
 * rectangle comes from the parsed position and size (default 100 each). When the target is tagged
 * encodedStrings[3] and has a parseable box, the matrix is fitted to map that box into the
 * viewport. Parsing is then handed back to the document parser, so the target goes through the
 * same dispatch as any other element.
 */
package com.quavilio.jcarnac2d.model.svg;

import com.quavilio.jcarnac2d.model.cgArea;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;

import org.w3c.dom.Element;

public class UseParser extends AbstractParser{

    private static final String[] encodedStrings = new String[] { decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")) };

    public cgArea parse(Element e, ParserContext ctx) throws SVGException {

        double x = parseCoordinateX(e.getAttribute(""), 0.0, ctx);
        double y = parseCoordinateY(e.getAttribute(""), 0.0, ctx);
        double height = parseHeight(e.getAttribute(encodedStrings[7]), 100.0, ctx);
        double width = parseWidth(e.getAttribute(encodedStrings[4]), 100.0, ctx);

        // The far corner is at (x+width, y+height), e.g. x 10 with the default width gives 110.
        cgRect rect = new cgRect(x, y, x+width, y+height);
        cgTransformation matrix = ctx.getTransformation();

        cgTransformation elMatrix = parseTransform(e.getAttribute(encodedStrings[5]));

        // Later steps build on this combined matrix rather than the inherited one.
        matrix = concatenateTransformation(elMatrix, matrix);

        Style currentStyle = parseStyle(e, ctx.getStyle());

        // An unresolved reference or a missing element yields null, so nothing is produced.
        ElementStyle referencedElement = ctx.getStyle().getElement(e.getAttribute(encodedStrings[6]));
        if(referencedElement == null) {
            return null;
        }

        Element element = referencedElement.getElement();
        if(element == null) {
            return null;
        }

        if(encodedStrings[3].equals(element.getTagName())) {

            // A null box leaves the matrix unchanged; otherwise the attribute encodedStrings[1]
            // controls how the box is fitted into rect.
            cgRect bounds = parseBox(element.getAttribute(encodedStrings[2]), ctx);

            if(bounds != null) {
                matrix = transformAspectRatio(matrix, rect, bounds, element.getAttribute(encodedStrings[1]));
            }
        }
        // Targets with another tag are shifted by (x, y) through translate on a clone of the
        // combined matrix.
        if(!encodedStrings[3].equals(element.getTagName()) || AbstractParser.flag) {

            cgTransformation ctm = new cgTransformation();
            cgTransformation matrix2 = matrix.cloneTransformation();

            matrix2.translate(x, y);
            matrix = concatenateTransformation(ctm, matrix2);
        }

        ParserContext currentCtx = new ParserContext(ctx, matrix, currentStyle);

        // The target's parse result is returned as the result for this element.
        return getDocumentParser().parseElement(element, currentCtx);
    }

    
    public String getName() {
        return encodedStrings[0];
    }

    private static char[] decodeChars(String string) {
        char[] carray = string.toCharArray();
        if (carray.length == 1) {
            carray[0] = (char) (carray[0] ^ 92);
        }
        return carray;
    }

    private static String decodeString(char[] encodedString) {
        int l = encodedString.length;
        for (int i = 0; i < l; i++) {
            encodedString[i] = (char) (encodedString[i] ^ (char) (i % 5 == 0 ? 32 : i % 5 == 1 ? 114 : i % 5 == 2 ? 15 : i % 5 == 3 ? 101 : 92));
        }
        return new String(encodedString).intern();
    }
}
