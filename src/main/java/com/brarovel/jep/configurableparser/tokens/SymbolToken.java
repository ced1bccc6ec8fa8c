/*
 * Symbol token whose status as right-hand side of an implicit multiplication is fixed at
 * construction; the one-argument constructor leaves it false.
 */
package com.brarovel.jep.configurableparser.tokens;

/**
 * Token recognised by an SymbolMatcher.
 */

public class SymbolToken extends Token {
	boolean rhsImpMul = false;

	public SymbolToken(String source) {
		super(source);
	}
	public SymbolToken(String source, boolean rhsImpMul) {
		super(source);
		this.rhsImpMul = rhsImpMul;
	}
	@Override
	public boolean isSymbol() {
		return true;
	}
	@Override
	public boolean isImplicitMulRhs() {
		return rhsImpMul;
	}

}
