package com.brarovel.jep.functions;

import com.brarovel.jep.standard.Complex;

/**
 * The sine of an angle in radians.
 */
public class Sine extends ComplexUnaryFunction {

	@Override
	public double evaluate(double param) {
		return Math.sin(param);
	}

	@Override
	public Complex evaluate(Complex param) {
		return param.sin();
	}
}
