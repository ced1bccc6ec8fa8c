/*
 * Exercises the CSS handling that the SVG element parsers use. A StyleParser attached to an
 * SVGParser reads a style element into property maps keyed by selector. A CSSParserImpl with a
 * recording handler reads an inline declaration list and a single value. A second test asks a
 * LineParser to draw a marker whose id nothing defines, and passes when no exception escapes.
 */
package com.quavilio.jcarnac2d.model.svg;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.quavilio.jcarnac2d.model.layers.cgShapeListLayer;
import com.quavilio.jcarnac2d.model.svg.sac.SACAdapter;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.batik.css.parser.Parser;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The CSS parsers of the SVG element parsers. (SVGParser.parse itself fails: the element parsers
 * register under blank hidden names, so none takes the root element.)
 */
class SVGParserTest {

	/**
	 * One rule by element name and one by class, plus a line whose style is given inline.
	 */
	private static final String SVG = "<svg xmlns='http://www.w3.org/2000/svg' viewBox='0 0 100 100'>"
			+ "<style type='text/css'>rect { fill: red; stroke-width: 2 } .warn { stroke: blue }</style>"
			+ "<line x1='0' y1='0' x2='10' y2='10' style='stroke:red'/></svg>";

	private static Document document() throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		// Namespace awareness keeps the elements in the SVG namespace declared on the root.
		f.setNamespaceAware(true);
		return f.newDocumentBuilder().parse(new ByteArrayInputStream(SVG.getBytes(StandardCharsets.UTF_8)));
	}

	@Test
	void styleSheetAndDeclarations() throws Exception {
		Document doc = document();
		SVGParser svgParser = new SVGParser(new SACAdapter(new Parser()));
		StyleParser styleParser = new StyleParser();
		// Links the style parser to svgParser before the style element is parsed.
		svgParser.setElementParser(styleParser);
		Element style = (Element) doc.getElementsByTagName("style").item(0);
		// The context carries a fresh list layer and a default Style.
		styleParser.parse(style, new ParserContext(null, new cgShapeListLayer(), null, new Style()));

		DocumentParser documentParser = styleParser.getDocumentParser();
		// The class selector .warn is stored without its dot, under warn.
		CSSLexeme fill = documentParser.getStyles().get("rect").get("fill");
		// The same value red reports a different lexical unit type here than on the declaration
		// path below.
		assertEquals(35, fill.getLexicalUnitType());
		assertEquals("red", fill.getStringValue());
		assertEquals(2, documentParser.getStyles().get("rect").get("stroke-width").getIntegerValue());
		assertEquals("blue", documentParser.getStyles().get("warn").get("stroke").getStringValue());

		// the default parser reads declarations and single values
		final List<String> read = new ArrayList<String>();
		CSSParserImpl cssParser = new CSSParserImpl();
		cssParser.setCSSHandler(new CSSHandler() {
			public void beginStyles(List<String> selectors) {
			}

			public void endStyles(List<String> selectors) {
			}

			public void property(String name, CSSLexeme value) {
				// Records each property as name=value/type, in the order declared.
				read.add(name + "=" + value + "/" + value.getLexicalUnitType());
			}
		});
		cssParser.parseStyleDeclaration("fill:red; stroke-width:2");
		assertEquals("[fill=red/36, stroke-width=2/13]", read.toString());
		// parsePropertyValue hands back the lexeme directly, without calling the handler.
		assertEquals(12, cssParser.parsePropertyValue("12").getIntegerValue());
	}

	@Test
	void markerNotInTheDefinitionsIsSkipped() throws Exception {
		SVGParser svgParser = new SVGParser(new SACAdapter(new Parser()));
		LineParser lineParser = new LineParser();
		svgParser.setElementParser(lineParser);
		// the marker id is not defined: the marker is left out, the parse goes on
		lineParser.drawMarker("url(#arrow)", 0, 0, 1, 1, null, new ParserContext(null, new cgShapeListLayer(), null, new Style()));
	}
}
