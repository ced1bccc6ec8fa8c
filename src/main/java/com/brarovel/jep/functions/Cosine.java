package com.brarovel.jep.functions;

import com.brarovel.jep.standard.Complex;

/**
 * The cosine of an angle in radians.
 */
public class Cosine extends ComplexUnaryFunction {

	@Override
	public double evaluate(double param) {
		return Math.cos(param);
	}

	@Override
	public Complex evaluate(Complex param) {
		return param.cos();
	}
}
