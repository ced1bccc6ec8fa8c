package com.brarovel.jep.reals;

/**
 * A function of any number of doubles, which the {@link RealEvaluator} calls
 * without going through the value stack.
 */
public interface RealNaryFunction {

	public double evaluate(double[] parameters);
}
