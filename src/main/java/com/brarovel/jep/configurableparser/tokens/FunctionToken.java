/*
 * Token for a function name that carries the command object used to run it, and can stand as the
 * right operand of an implicit multiplication.
 */
package com.brarovel.jep.configurableparser.tokens;

import com.brarovel.jep.PostfixMathCommandI;

public class FunctionToken extends Token {
	PostfixMathCommandI pfmc;
	public FunctionToken(String image, PostfixMathCommandI pfmc) {
		super(image);
		this.pfmc = pfmc;
	}
	public PostfixMathCommandI getPfmc() {
		return pfmc;
	}
	@Override
	public boolean isFunction() {
		return true;
	}
	@Override
	public boolean isImplicitMulRhs() {
		return true;
	}
}
