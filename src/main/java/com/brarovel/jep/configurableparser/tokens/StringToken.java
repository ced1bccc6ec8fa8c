/*
 * String literal token that keeps the raw source, the unquoted text returned by getUnquotedString,
 * and the quote character that was used.
 */
package com.brarovel.jep.configurableparser.tokens;

public class StringToken extends Token {
	char delim;
	String str;
	public StringToken(String source, String str, char delim) {
		super(source);
		this.str = str;
		this.delim = delim;
	}
	@Override
	public boolean isString() {
		return true;
	}

	public String getUnquotedString() {
		return str;
	}

	public char getQuoteChar()
	{
		return delim;
	}
}
