/*
 * Turns a DOM Document into shapes. The constructor registers one ElementParser per tag name and a
 * table of unit scale factors derived from the screen resolution. parse first loads external
 * stylesheets named by matching top-level processing instructions into the shared defs style. It
 * then hands the root element to the inner DocumentParserImpl, which dispatches every element by
 * tag name to its registered parser. The default path, aspect flag and view box are read during
 * parse, so they need to be set beforehand, and defs are cleared when parse ends.
 */
package com.quavilio.jcarnac2d.model.svg;

import com.quavilio.jcarnac2d.model.cgArea;
import com.quavilio.jcarnac2d.model.interfaces.cgShapeCollection;
import com.quavilio.jcarnac2d.util.cgRect;
import com.quavilio.util.GetToolkitInfo;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.logging.Logger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.ProcessingInstruction;

/**
 * SVGParser class.
 */
public class SVGParser {

	private static Logger logger;

	/**
	 * Keyed by each parser's getName; registering a second parser with the same name replaces the
	 * first.
	 */
	private Hashtable<String, ElementParser> elementParsers = new Hashtable<String, ElementParser>();

	private CSSParser cssParser;

	private DocumentParser documentParser;

	/**
	 * Handed to the root ParserContext on every parse.
	 */
	private cgRect viewBox = new cgRect(0, 0, 100, 100);

	private boolean ignoreAspectRatio = false;

	/**
	 * Directory against which stylesheet hrefs are resolved and which bounds them; empty by
	 * default.
	 */
	private String defaultPath = "";

	/**
	 * The first eight entries are the unit names given to setUnit; entries 8 to 10 are the log
	 * prefix, the token searched for in instruction data, and the processing-instruction target.
	 */
	private static final String[] strings = new String[]{
			decodeChars(encodeChars("")),
			decodeChars(encodeChars("")),
			decodeChars(encodeChars("")),
			decodeChars(encodeChars("")),
			decodeChars(encodeChars("")),
			decodeChars(encodeChars("")),
			decodeChars(encodeChars("")),
			decodeChars(encodeChars("")),
			decodeChars(encodeChars("")),
			decodeChars(encodeChars("")),
			decodeChars(encodeChars("")) };

	public SVGParser() {
		this(new CSSParserImpl());
	}

	public SVGParser(CSSParser cssParser) {

		this.cssParser = cssParser;

		// setElementParser can rely on documentParser here because the instance initializer has
		// already run.
		setElementParser(new LineParser());
		setElementParser(new RectParser());
		setElementParser(new TextParser());
		setElementParser(new CircleParser());
		setElementParser(new EllipseParser());

		setElementParser(new PolylineParser());
		setElementParser(new PolygonParser());
		setElementParser(new PathParser());

		setElementParser(new GroupParser());
		setElementParser(new AParser());
		setElementParser(new SwitchParser());
		setElementParser(new ESvgParser());
		setElementParser(new DefsParser());
		setElementParser(new StyleParser());
		setElementParser(new UseParser());
		setElementParser(new SymbolParser());
		setElementParser(new ImageParser());

		// With dpi = 96, strings[5] gets 0.3937*96 ≈ 37.8, strings[7] ≈ 3.78, strings[6] ≈ 1.33,
		// strings[0] ≈ 16.0, three names get 96, and strings[2] stays 1.
		double INCH_FACTOR = .3937;
		double CM_FACTOR = .03937;
		int dpi = GetToolkitInfo.getScreenResolution();
		setUnit(strings[2], 1);
		setUnit(strings[5], (float) (INCH_FACTOR * dpi));
		setUnit(strings[7], (float) (CM_FACTOR * dpi));
		setUnit(strings[6], (float) (.0139 * dpi));
		setUnit(strings[0], (float) (.167 * dpi));
		setUnit(strings[1], (float) (dpi));
		setUnit(strings[4], (float) (dpi));
		setUnit(strings[3], (float) (dpi));
	}

	/**
	 * Wires the parser to this instance's dispatcher before storing it, so the parser can reach
	 * shared services such as the CSS parser.
	 */
	public final void setElementParser(ElementParser pElementParser) {
		pElementParser.setDocumentParser(documentParser);
		elementParsers.put(pElementParser.getName(), pElementParser);
	}

	public final void setDefaultPath(String pDefaultPath) {
		defaultPath = pDefaultPath;
	}

	/**
	 * An inner, non-static class, so every getter reads this SVGParser's current field values
	 * rather than copies.
	 */
	private class DocumentParserImpl extends DocumentParser {
		@Override
		public cgArea parseElement(Element pXMLElement, ParserContext pParserContext) throws SVGException {
			ElementParser parser = elementParsers.get(pXMLElement.getTagName());

			// A tag with no registered parser yields null, so that element and its subtree produce
			// nothing.
			if (parser != null) {
				return parser.parse(pXMLElement, pParserContext);
			}

			return null;
		}

		@Override
		public CSSParser getCSSParser() {
			return cssParser;
		}

		@Override
		public String getDefaultPath() {
			return defaultPath;
		}

		@Override
		public boolean isIgnoreAspectRatio() {
			return ignoreAspectRatio;
		}
	}

	{
		// Instance initializers run before constructor bodies, so this object exists by the time
		// the constructor calls setElementParser and setUnit.
		documentParser = new DocumentParserImpl();
	}

	public final void setUnit(String pName, float pUnit) {
		documentParser.setUnit(pName, pUnit);
	}

	public cgRect parse(Document pDocument, cgShapeCollection pParent) throws SVGException {

		cgRect boundingBox = null;

		// Only direct children of the document are scanned, which includes processing instructions
		// before or after the root element.
		NodeList list = pDocument.getChildNodes();

		// The same defs object receives the stylesheet rules and becomes the root context's style.
		Style defs = documentParser.getDefs();

		int i = 0;

		Node child;

		while (i < list.getLength()) {
			child = list.item(i);

			if (child.getNodeType() == Node.PROCESSING_INSTRUCTION_NODE
					&& strings[10].equals(((ProcessingInstruction) child).getTarget())) {

				String data = ((ProcessingInstruction) child).getData();

				int index = data.indexOf(strings[9]);

				if (index != -1) {

					// The value begins six characters after the match; a match at index 4 gives
					// start 10.
					int start = index + 6;
					int mark = data.indexOf("", start);

					if (mark != -1) {
						String href = data.substring(start, mark);
						File styleFile = new File(defaultPath, href);
						// The canonical-path check means only files inside defaultPath are parsed;
						// anything outside is skipped without an error.
						if (isWithin(new File(defaultPath, ""), styleFile)) {
							StyleParser styleParser = new StyleParser();
							styleParser.setDocumentParser(documentParser);
							styleParser.parseStylesSheet(styleFile.getPath(), defs);
						}
					}
				}
			}

			i++;
		}

		Element svgNode = pDocument.getDocumentElement();

		if (svgNode != null) {
			svgNode.normalize();

			ParserContext parserContext = new ParserContext(null, pParent, null, defs);
			parserContext.setViewBox(viewBox);
			// The bounding box is computed under the root context's transformation.
			boundingBox = documentParser.parseElement(svgNode, parserContext)
					.getBoundingBox(parserContext.getTransformation());

			if (boundingBox != null)
				getLogger().finest(strings[8] + boundingBox.toString());
		}

		// Clearing defs stops rules from one document leaking into the next parse on the same
		// instance.
		documentParser.getDefs().clear();

		return boundingBox;
	}

	public final cgRect getViewBox() {
		return viewBox;
	}

	public final void setViewBox(cgRect pViewBox) {
		viewBox = pViewBox;
	}

	public void setIgnoreAspectRatio(boolean pIgnoreAspectRatio) {
		ignoreAspectRatio = pIgnoreAspectRatio;
	}

	public boolean isIgnoreAspectRatio() {
		return ignoreAspectRatio;
	}

	/**
	 * Canonical paths resolve "..", and the appended separator keeps a sibling prefix from
	 * matching: base /a/svg with file /a/svgx/s.css compares against "/a/svg/" and returns false.
	 * If resolving either path fails, the result is false.
	 */
	private static boolean isWithin(File pBase, File pFile) {
		try {
			String base = pBase.getCanonicalPath();
			String path = pFile.getCanonicalPath();
			if (!base.endsWith(File.separator)) {
				base += File.separator;
			}
			return path.startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Created on first use and named after this package, so every parser class logs to the same
	 * logger.
	 */
	static Logger getLogger() {
		if (logger == null)
			logger = Logger.getLogger(SVGParser.class.getPackage().getName());
		return logger;
	}

	/**
	 * XORs a lone character with 78; other lengths pass through unchanged.
	 */
	private static char[] encodeChars(String str) {
		char[] c = str.toCharArray();
		if (c.length == 1) {
            c[0] = (char) ((int) c[0] ^ 78);
        }
		return c;
	}

	private static String decodeChars(char[] chars) {
		// Positions 0 to 4 (mod 5) are XORed with 37, 58, 68, 99 and 78.
		for (int $ = 0, i = 0, l = chars.length; $ < l; chars[$] = (char) (chars[$] ^ i), $++, i = $ % 5) {
			switch (i) {
				case 0: {
					i = 37;
					break;
				}
				case 1: {
					i = 58;
					break;
				}
				case 2: {
					i = 68;
					break;
				}
				case 3: {
					i = 99;
					break;
				}
				default: {
					i = 78;
					break;
				}
			}
		}
		return new String(chars).intern();
	}
}
