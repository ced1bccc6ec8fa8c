package com.brarovel.jep.reals;

/**
 * A function of two doubles, which the {@link RealEvaluator} calls without
 * going through the value stack.
 */
public interface RealBinaryFunction {

	public double evaluate(double l, double r);
}
