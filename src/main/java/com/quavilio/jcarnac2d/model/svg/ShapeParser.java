/*
 * Shared base for shape parsers. appendShape registers a finished shape with the context, sets its
 * user handle, triggers markers and applies the element transform combined with the context
 * transform. makeMarkers reads three marker attributes and, for point-group shapes, calls
 * drawMarker at the first point, at each inner point and at the last point. drawMarker looks the
 * marker up in the context style and builds a placement transform. It then parses the marker
 * element's child elements through the document parser in a child context carrying that transform
 * and style.
 */
package com.quavilio.jcarnac2d.model.svg;

import com.quavilio.jcarnac2d.model.cgArea;
import com.quavilio.jcarnac2d.model.cgTransformable;
import com.quavilio.jcarnac2d.model.interfaces.cgAttribute;
import com.quavilio.jcarnac2d.model.interfaces.cgPointGroupShape;
import com.quavilio.jcarnac2d.model.interfaces.cgShape;
import com.quavilio.jcarnac2d.model.shapes.cgGeneralPath;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.jcarnac2d.util.cgTransformation;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * ShapeParser class.
 */
public abstract class ShapeParser extends AbstractParser {

	private static final String[] strings = new String[]{decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")) };

	protected void makeMarkers(cgShape pShape, Element pXMLElement, ParserContext pParserContext) throws SVGException {
		String key;
		// The first marker sits on point 0 and takes its direction from point 0 toward point 1, so
		// the shape needs at least two points.
		key = pXMLElement.getAttribute(strings[0]);
		if (validateStr(key)) {
			if (pShape instanceof cgPointGroupShape) {
				cgPointGroupShape shape = (cgPointGroupShape) pShape;
				drawMarker(key, shape.getXAt(0), shape.getYAt(0), shape.getXAt(1) - shape.getXAt(0),
						shape.getYAt(1) - shape.getYAt(0), pShape.getAttribute(), pParserContext);
			}
		}
		key = pXMLElement.getAttribute(strings[1]);
		if (validateStr(key)) {
			if (pShape instanceof cgPointGroupShape) {
				cgPointGroupShape shape = (cgPointGroupShape) pShape;
				// Inner points run from 1 to size-2; with four points, markers go on points 1 and
				// 2, each pointing from the previous point.
				for (int i = 1; i < shape.getSize() - 1; i++) {
					drawMarker(key, shape.getXAt(i), shape.getYAt(i), shape.getXAt(i) - shape.getXAt(i - 1),
							shape.getYAt(i) - shape.getYAt(i - 1), pShape.getAttribute(), pParserContext);
				}
			}
		}
		key = pXMLElement.getAttribute(strings[2]);
		if (validateStr(key)) {
			if (pShape instanceof cgPointGroupShape) {
				cgPointGroupShape shape = (cgPointGroupShape) pShape;
				// The last marker takes its direction from the second-to-last point toward the
				// last point.
				drawMarker(key, shape.getXAt(shape.getSize() - 1), shape.getYAt(shape.getSize() - 1),
						shape.getXAt(shape.getSize() - 1) - shape.getXAt(shape.getSize() - 2), shape.getYAt(shape
								.getSize() - 1)
								- shape.getYAt(shape.getSize() - 2), pShape.getAttribute(), pParserContext);
			}
		}
	}

	protected cgArea appendShape(cgShape pShape, Element pXMLElement, ParserContext pParserContext) throws SVGException {

		// A null shape is returned as is, without being added or transformed.
		if (pShape != null) { // valid shape?
			cgTransformation contextTransform = pParserContext.getTransformation();
			cgTransformation shapeTransform = concatenateTransformation(
					parseTransform(pXMLElement.getAttribute(strings[6])), contextTransform);
			pShape.setUserHandle(pXMLElement.getAttribute(strings[8]));
			// The shape goes into the list before its markers are drawn.
			pParserContext.getShapeList().addShape(pShape);
			makeMarkers(pShape, pXMLElement, pParserContext);
			if (shapeTransform != null) {
				// Transformable shapes apply the transform and return early; general paths are
				// transformed and then invalidated; other shape types keep their coordinates
				// unchanged.
				if (pShape instanceof cgTransformable) {
					((cgTransformable) pShape).applyTransformation(shapeTransform);
					return pShape;
				}
				if (pShape instanceof cgGeneralPath) {
					((cgGeneralPath) pShape).transform(shapeTransform);
					((cgGeneralPath) pShape).invalidate();
				}
			}

		}

		return pShape;
	}

	protected void drawMarker(String pId, double pX, double pY, double pDX, double pDY, cgAttribute pAttributes,
			ParserContext pParserContext) throws SVGException {

		CSSParser cssParser = getDocumentParser().getCSSParser();

		CSSLexeme element = cssParser.parsePropertyValue(pId);

		// For these two lexical unit types the id becomes the lexeme's string value; any other
		// type keeps the raw attribute text as the lookup key.
		switch (element.getLexicalUnitType()) {
			case 24:
			case 36: {
				pId = element.getStringValue();
			}
				break;
			default:
				break;
		}

		ElementStyle styeElement = pParserContext.getStyle().getElement(pId);

		Element markerElement = styeElement == null ? null : styeElement.getElement();

		// An unknown marker id returns quietly and draws nothing.
		if (markerElement == null)
			return;

		cgTransformation transform = new cgTransformation();

		transform.translate(pX, pY);

		double angle;

		// The angle is atan(dx/dy), for example dx=3 and dy=3 gives π/4; when dy is zero the angle
		// is 0, which also avoids dividing by zero.
		if (pDY != 0.0d)
			angle = Math.atan(pDX / pDY);
		else
			angle = 0;

		transform.rotate(angle);

		// The marker scales with the shape's line width.
		transform.scale(pAttributes.getLineWidth(), pAttributes.getLineWidth());

		cgRect markerRect = parseBox(markerElement.getAttribute(strings[3]), pParserContext);

		double markerHeight = parseHeight(markerElement.getAttribute(strings[5]), 3, pParserContext);

		double refX = parseCoordinateX(markerElement.getAttribute(strings[7]), 0, pParserContext);

		double refY = parseCoordinateY(markerElement.getAttribute(strings[4]), 0, pParserContext);

		// The scale maps the marker box height onto markerHeight: a height of 3 over a box height
		// of 10 gives s=0.3, and refX=5 then shifts by -1.5.
		double s = markerHeight / markerRect.height;

		transform.translate(-refX * s, -refY * s);

		transform.scale(s, s);

		// The placement is combined with the context transform first, and the marker element's own
		// transform attribute is added after that.
		cgTransformation markerTransform = concatenateTransformation(transform, pParserContext.getTransformation());

		markerTransform = concatenateTransformation(
				parseTransform(markerElement.getAttribute(strings[6])), markerTransform);

		// The marker's stored style is layered over the context style, and the marker element's
		// own style is parsed on top.
		Style style = parseStyle(markerElement, pParserContext.getStyle().union(styeElement.getStyle()));

		Node child = markerElement.getFirstChild();

		while (child != null) {
			// Only element children are parsed; text and comments between them are skipped.
			if (child.getNodeType() == Node.ELEMENT_NODE && (child instanceof Element)) {
				getDocumentParser().parseElement((Element) child,
						new ParserContext(pParserContext, markerTransform, style));
			}

			child = child.getNextSibling();
		}
	}

	/**
	 * XORs a lone character with 98; other lengths pass through unchanged.
	 */
	private static char[] decodeChars(String str) {
        char[] c = str.toCharArray();
        if (c.length == 1) {
            c[0] = (char) ((int) c[0] ^ 98);
        }
        return c;
    }

    private static String decodeString(char[] chars) {

        // Positions 0 to 4 (mod 5) are XORed with 48, 17, 105, 114 and 98.
        for (int $ = 0, i = 0, l = chars.length; $ < l; chars[$] = (char) (chars[$] ^ i), $++, i = $ % 5) {
            switch (i) {
                case 0: {
                    i = 48;
                    break;
                }
                case 1: {
                    i = 17;
                    break;
                }
                case 2: {
                    i = 105;
                    break;
                }
                case 3: {
                    i = 114;
                    break;
                }
                default: {
                    i = 98;
                    break;
                }
            }
        }
        return new String(chars).intern();
    }
}
