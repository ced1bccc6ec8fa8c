/*
 * Turns a text element and its nested child elements into shapes by walking the DOM children in
 * order and collecting trimmed text into a pending run. When a child element tagged
 * encodedStrings[0] or encodedStrings[6] is reached, any pending run is emitted as a shape at
 * (currentX, currentY), and currentX moves forward by that shape's width so later runs continue to
 * its right. The currentX and currentY fields hold the pen position across recursive calls, and
 * parse resets them before each top-level element. TextCarnac25 chooses the shape class for each
 * run.
 */
package com.quavilio.jcarnac2d.model.svg;

import com.quavilio.jcarnac2d.model.cgArea;
import com.quavilio.jcarnac2d.model.interfaces.cgAttribute;
import com.quavilio.jcarnac2d.model.shapes.cgText;
import com.quavilio.jcarnac2d.util.cgRect;

import java.awt.Color;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

public class TextParser extends ShapeParser {

	/**
	 * Shared by all instances: when true, runs become cgText shapes measured through their
	 * bounding box; when false, they become svg Text shapes that carry the underline and
	 * line-through flags.
	 */
	public static boolean TextCarnac25 = true;

	/**
	 * Pen position; it persists through the recursive calls for nested elements, so each run
	 * starts where the previous one ended.
	 */
	private double currentX;
	private double currentY;

	/**
	 * Resetting the pen here keeps one text element's end position from offsetting the next
	 * top-level element.
	 */
	public cgArea parse(Element e, ParserContext ctx) throws SVGException {
		currentX = currentY = 0.0D;
		return parseTextElement(e, ctx);
	}

	private cgArea parseTextElement(Element e, ParserContext ctx) throws SVGException {
		boolean bl = AbstractParser.flag;
		currentX = parseCoordinateX(e.getAttribute(""), currentX, ctx);
		currentY = parseCoordinateY(e.getAttribute(""), currentY, ctx);
		// Offsets from the attributes named by encodedStrings[8] and encodedStrings[2] (default 0)
		// are added to the pen, e.g. a pen x of 10 with an offset of 5 gives 15.
		currentX += parseCoordinateX(e.getAttribute(encodedStrings[8]), 0.0D, ctx);
		currentY += parseCoordinateY(e.getAttribute(encodedStrings[2]), 0.0D, ctx);
		// Read from the attribute named by encodedStrings[5] with default 0 and passed as the
		// float argument of every cgText built here.
		double parsedCoordinate = parseCoordinate(e.getAttribute(encodedStrings[5]), 0.0D, ctx);
		String str = "";
		Style eStyle = parseStyle(e, ctx.getStyle());
		boolean blUnderline = false;
		boolean blLineThrough = false;
		// The style property encodedStrings[3] selects the decoration; prefixing "" turns a null
		// string value into "null", so equals never sees null.
		CSSLexeme lexeme = eStyle.get(encodedStrings[3]);
		if (lexeme != null) {
			String subtext = "" + lexeme.getStringValue();
			blUnderline = (validateStr(subtext)) && (subtext.equals(encodedStrings[1]));
			blLineThrough = (validateStr(subtext)) && (subtext.equals(encodedStrings[7]));
		}

		// Child context with the same transformation but this element's style, so nested elements
		// inherit and can override it.
		ParserContext currentCtx = new ParserContext(ctx, ctx.getTransformation(), eStyle);
		// Built once per element and reused for every run emitted from it.
		cgAttribute att = getGraphicAttributes(eStyle, currentCtx, null, true);
		Node node = e.getFirstChild();
		while (node != null) {
			// Node type 3 is a DOM text node and 1 is an element node; trimming before appending
			// drops whitespace between nodes, so "a " followed by " b" yields "ab".
			if (node.getNodeType() == 3) {
				String subText = ((Text) node).getData().trim();
				str = str + subText;
				if (bl)
				break;
			}
			if (node.getNodeType() == 1) {
				// The pending run is flushed before recursing, so its width moves currentX and the
				// nested text starts after it.
				if (((Element) node).getTagName().equals(encodedStrings[0])) {
					if (str.length() > 0) {
						if (TextCarnac25) {
							cgText spath = new cgText(currentX, currentY, 0.0D, 0.0D, (float) parsedCoordinate, 2, str, false, false);
							// The line colour copies the fill colour; the cast requires the fill
							// to be a Color.
							att.setLineColor((Color) att.getFillColor());
							spath.setAttribute(att);
							spath.refresh();
							// A null bounding box leaves the pen where it is.
							cgRect rect = spath.getBoundingBox(currentCtx.getTransformation());
							if (rect != null) {
								currentX += rect.getWidth();
							}
							appendShape(spath, e, currentCtx);
						}
						if (!TextCarnac25 || bl) {
							com.quavilio.jcarnac2d.model.svg.shapes.Text text = new com.quavilio.jcarnac2d.model.svg.shapes.Text(str, currentX, currentY);
							text.setLineThrough(blLineThrough);
							text.setUnderline(blUnderline);
							text.setAttribute(att);
							currentX += text.getStringBounds().getWidth();
							appendShape(text, e, currentCtx);
						}

						// Clearing the buffer stops the flushed text from being emitted again at
						// the end.
						str = "";
					}

					// The recursive call updates the shared pen fields, so following text resumes
					// where the nested element ended; its return value is dropped.
					parseTextElement((Element) node, currentCtx);
					if (bl)
						break;
				}
				if (((Element) node).getTagName().equals(encodedStrings[6])) {
					if (str.length() > 0) {
						if (TextCarnac25) {
							cgText spath = new cgText(currentX, currentY, 0.0D, 0.0D, (float) parsedCoordinate, 2, str, false, false);
							att.setLineColor((Color) att.getFillColor());
							spath.setAttribute(att);
							spath.refresh();
							cgRect rect = spath.getBoundingBox(currentCtx.getTransformation());
							if (rect != null) {
								currentX += rect.getWidth();
							}
							appendShape(spath, e, currentCtx).getBoundingBox(currentCtx.getTransformation());
						}
						if (!TextCarnac25 || bl) {
							com.quavilio.jcarnac2d.model.svg.shapes.Text text = new com.quavilio.jcarnac2d.model.svg.shapes.Text(str, currentX, currentY);
							text.setLineThrough(blLineThrough);
							text.setUnderline(blUnderline);
							text.setAttribute(att);
							currentX += text.getStringBounds().getWidth();
							appendShape(text, e, currentCtx);
						}
						str = "";
					}
					// The id in attribute encodedStrings[9] is resolved through the style's
					// element table; if the target is tagged encodedStrings[4], parsing switches
					// to it and its result is returned at once, ending this loop.
					String reference = ((Element) node).getAttribute(encodedStrings[9]);
					ElementStyle referencedElement = currentCtx.getStyle().getElement(reference);
					if ((referencedElement != null) && (referencedElement.getElement().getTagName().equals(encodedStrings[4]))) {
						return parseTextElement(referencedElement.getElement(), currentCtx);
					}
				}
			}
			node = node.getNextSibling();
			if (bl) {
			break;
			}
		}
		// Only trailing text produces a return value; if nothing is left here, the result is null
		// even when earlier runs were appended.
		if (str.length() > 0) {
			if (TextCarnac25) {
				cgText spath = new cgText(currentX, currentY, 0.0D, 0.0D, (float) parsedCoordinate, 2, str, false, false);
				att.setLineColor((Color) att.getFillColor());
				spath.setAttribute(att);
				cgRect rect = spath.getBoundingBox(currentCtx.getTransformation());
				if (rect != null) {
					currentX += rect.getWidth();
				}
				return appendShape(spath, e, currentCtx).getBoundingBox(currentCtx.getTransformation());
			}
			com.quavilio.jcarnac2d.model.svg.shapes.Text text = new com.quavilio.jcarnac2d.model.svg.shapes.Text(str, currentX, currentY);
			text.setLineThrough(blLineThrough);
			text.setUnderline(blUnderline);
			text.setAttribute(att);
			currentX += text.getStringBounds().getWidth();
			return appendShape(text, e, currentCtx);
		}

		return null;
	}

	public String getName() {
		return encodedStrings[4];
	}

	/**
	 * XORs each character in place with a key that cycles through five values by index, then
	 * returns the interned string.
	 */
	private static String decodeString(char[] encodedString) {
		int l = encodedString.length;
		for (int i = 0; i < l; i++) {
			encodedString[i] = (char) (encodedString[i] ^ (char) (i % 5 == 0 ? 8 : i % 5 == 1 ? 126 : i % 5 == 3 ? 85 : i % 5 == 2 ? 14 : 82));
		}
		return new String(encodedString).intern();
	}

	/**
	 * Only one-character input is XORed with 82; longer input is returned as its char array
	 * unchanged.
	 */
	private static char[] decodeChars(String string) {
		char[] carray = string.toCharArray();
		if (carray.length == 1) {
			carray[0] = (char) (carray[0] ^ 82);
		}
		return carray;
	}

	private static final String[] encodedStrings = new String[] { decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")) };
}
