package com.brarovel.jep.bigdecimal.functions;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.functions.PostfixMathCommand;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.Stack;

/**
 * Returns the result of applying the arithmetic ^ operator
 * to two <code>BigDecimal</code> arguments.
 * 
 */

public class BigDecPow extends PostfixMathCommand {
	/**
	 * Math context used for the power, may be null.
	 */
	MathContext mc;
	
	public BigDecPow(MathContext mc) {
		this.mc = mc;
		numberOfParameters = 2;
	}

	/**
	 * Pops two BigDecimal arguments and pushes the first raised to the
	 * power of the second, which must be an exact int value.
	 */
	public void run(Stack<Object> inStack)
			throws EvaluationException {
		Object right = inStack.pop();
		Object left = inStack.pop();
		if (right instanceof BigDecimal) {
			BigDecimal rightNum = (BigDecimal) right;
			if (left instanceof BigDecimal) {
				BigDecimal leftNum = (BigDecimal) left;
				BigDecimal result;
				// The exponent must be a whole number that fits in an int: 2.0 works, but 2.5 or
				// 1E10 makes intValueExact throw ArithmeticException. Without a context, pow also
				// rejects negative exponents, so 2^-1 throws; with a context 2^-1 gives 0.5.
				if(mc!=null)
					// need rightnum as int
					result = leftNum.pow(rightNum.intValueExact(),mc);
				else
					result = leftNum.pow(rightNum.intValueExact());

				inStack.push(result);
				return;
			}
			else
				throw new EvaluationException("Argument should be a big decimal");

		} 
		else
			throw new EvaluationException("Argument should be a big decimal");
	}

	/**
	 * Gets the math context.
	 */
	public MathContext getMathContext() {
		return mc;
	}

	/**
	 * Sets the math context.
	 * 
	 * @param mc
	 *            the new math context
	 */
	public void setMathContext(MathContext mc) {
		this.mc = mc;
	}

}
