/*
 * Negates one operand: a number gives a Double, and a Complex is negated by its neg method.
 */
package com.brarovel.jep.functions;

import com.brarovel.jep.standard.Complex;

/**
 * Unary minus: a -> -a.
 */
public class UMinus extends ComplexUnaryFunction {

	@Override
	public double evaluate(double param) {
		return -param;
	}

	@Override
	public Complex evaluate(Complex param) {
		return param.neg();
	}
}
