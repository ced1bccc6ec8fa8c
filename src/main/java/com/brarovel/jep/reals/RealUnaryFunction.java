package com.brarovel.jep.reals;

/**
 * A function of one double, which the {@link RealEvaluator} calls without
 * going through the value stack.
 */
public interface RealUnaryFunction {

	public double evaluate(double val);
}
