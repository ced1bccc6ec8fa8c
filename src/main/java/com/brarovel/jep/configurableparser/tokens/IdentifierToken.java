/*
 * Identifier token that reports isIdentifier and can be the right-hand side of an implicit
 * multiplication.
 */
package com.brarovel.jep.configurableparser.tokens;

/**
 * Token recognised by an IdentifierMatcher.
 */
public class IdentifierToken extends Token {
	public IdentifierToken(String source) {
		super(source);
	}
	@Override
	public boolean isIdentifier() {
		return true;
	}
	
	@Override
	public boolean isImplicitMulRhs() {
		return true;
	}
}
