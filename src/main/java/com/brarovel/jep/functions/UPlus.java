/*
 * Passes its one operand through unchanged when it is a number or Complex, and throws for any
 * other value.
 */
package com.brarovel.jep.functions;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.reals.RealUnaryFunction;
import com.brarovel.jep.standard.Complex;

import java.util.Stack;

/**
 * Unary plus: a -> a, for a number or a Complex.
 */
public class UPlus extends PostfixMathCommand implements RealUnaryFunction {

	public UPlus() {
		numberOfParameters = 1;
	}

	public void run(Stack<Object> inStack) throws EvaluationException {
		checkStack(inStack);
		Object param = inStack.pop();
		// The value is pushed back as it is, with no conversion to Double, so an Integer stays an
		// Integer.
		if(param instanceof Number || param instanceof Complex) {
			inStack.push(param);
			return;
		}
		throw new EvaluationException("Invalid parameter type");
	}

	/**
	 * run never calls this; it serves the RealUnaryFunction interface.
	 */
	@Override
	public double evaluate(double param) {
		return param;
	}
}
