/*
 * Token for a run of whitespace; isWhiteSpace returns true.
 */
package com.brarovel.jep.configurableparser.tokens;

public class WhiteSpaceToken extends Token {
	public WhiteSpaceToken(String source) {
		super(source);
	}

	@Override
	public boolean isWhiteSpace() {
		return true;
	}
}
