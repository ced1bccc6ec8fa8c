package com.quavilio.jcarnac2d.model.svg;

import com.quavilio.jcarnac2d.model.cgArea;

import org.w3c.dom.Element;

/**
 * Parses one kind of SVG element into shapes. The SVGParser registers each parser
 * under the element name it returns.
 */
public interface ElementParser {

    /**
     * Returns the name of the element this parser reads.
     */
    public String getName();

    /**
     * Sets the parser of the document the elements belong to.
     */
    public void setDocumentParser(DocumentParser parser);

    /**
     * Parses the element and adds its shapes to the shape list of the context.
     */
    public cgArea parse(Element e, ParserContext ctx) throws SVGException;
}
