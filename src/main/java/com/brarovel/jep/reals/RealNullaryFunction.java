package com.brarovel.jep.reals;

/**
 * A function of no arguments, which the {@link RealEvaluator} calls without
 * going through the value stack.
 */
public interface RealNullaryFunction {

	public double evaluate();
}
