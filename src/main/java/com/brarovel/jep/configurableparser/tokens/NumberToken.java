/*
 * Number token that pairs its source text with an already built value object, and getValue returns
 * that same reference; it counts as a right operand of implicit multiplication.
 */
package com.brarovel.jep.configurableparser.tokens;

import com.brarovel.jep.ParseException;

public class NumberToken extends Token {
	Object value;
	public NumberToken(String source, Object value) throws ParseException {
		super(source);
		this.value = value;
	}

	/**
	 * Returns the number object
	 * @return the number object
	 */
	public Object getValue() {
		return value;
	}

	@Override
	public boolean isNumber() {
		return true;
	}
	
	@Override
	public boolean isImplicitMulRhs() {
		return true;
	}
}
