package com.quavilio.jcarnac2d.model.svg;

/**
 * Reads CSS style sheets, declarations and property values; rules and properties
 * go to the CSSHandler set.
 */
public interface CSSParser {

    /**
     * Sets the handler of the rules and properties, or null.
     */
    public void setCSSHandler(CSSHandler handler);

    /**
     * Parses the style sheet found at the given location.
     */
    public void parseExternalStyleSheet(String styleSheet) throws SVGException;

    /**
     * Parses the text of a style sheet.
     */
    public void parseInternalStyleSheet(String styleSheet) throws SVGException;

    /**
     * Parses a list of property declarations.
     */
    public void parseStyleDeclaration(String styles) throws SVGException;

    /**
     * Parses a property value.
     */
    public CSSLexeme parsePropertyValue(String value);
}
