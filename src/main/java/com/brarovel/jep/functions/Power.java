/*
 * Raises one operand to another; two numbers use Math.pow, so (-8)^(1/3) gives NaN, not a Complex.
 */
package com.brarovel.jep.functions;

import com.brarovel.jep.standard.Complex;

/**
 * (a,b) -> a^b.
 */
public class Power extends ComplexBinaryFunction {

	@Override
	public double evaluate(double param1, double param2) {
		return Math.pow(param1, param2);
	}

	@Override
	public Complex evaluate(Complex param1, Complex param2) {
		return param1.power(param2);
	}
}
