/*
 * Computes the Java floating remainder of two numbers; Complex and other operands throw instead of
 * being converted.
 */
package com.brarovel.jep.functions;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.reals.RealBinaryFunction;

import java.util.Stack;

/**
 * (a,b) -> a%b, the remainder of a/b with the sign of a, for two numbers.
 */
public class Modulus extends PostfixMathCommand implements RealBinaryFunction {

	public Modulus() {
		numberOfParameters = 2;
	}

	public void run(Stack<Object> inStack) throws EvaluationException {
		checkStack(inStack);
		// The right operand is on top, so it is popped first.
		Object param2 = inStack.pop();
		Object param1 = inStack.pop();
		if(param1 instanceof Number && param2 instanceof Number) {
			inStack.push(Double.valueOf(evaluate(((Number) param1).doubleValue(), ((Number) param2).doubleValue())));
			return;
		}
		throw new EvaluationException("Invalid parameter type");
	}

	@Override
	public double evaluate(double param1, double param2) {
		// Java % on doubles keeps the sign of a: 7%3 is 1, -7%3 is -1, and a zero divisor gives
		// NaN.
		return param1 % param2;
	}
}
