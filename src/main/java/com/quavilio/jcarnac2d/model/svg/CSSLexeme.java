package com.quavilio.jcarnac2d.model.svg;

/**
 * A lexical unit of a CSS value; the values form a list. The unit types are those
 * of the SAC LexicalUnit (13 integer, 14 real, 23 percentage, 24 URI, 27 RGB color,
 * 35 identifier, 36 string, ...).
 */
public interface CSSLexeme {

    public short getLexicalUnitType();

    public CSSLexeme getNextLexicalUnit();

    public CSSLexeme getPreviousLexicalUnit();

    public int getIntegerValue();

    public float getFloatValue();

    public String getDimensionUnitText();

    public String getFunctionName();

    /**
     * Returns the parameters of a function or RGB color.
     */
    public CSSLexeme getParameters();

    public String getStringValue();

    public CSSLexeme getSubValues();
}
