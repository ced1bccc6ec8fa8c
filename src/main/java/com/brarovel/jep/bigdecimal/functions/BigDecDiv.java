package com.brarovel.jep.bigdecimal.functions;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.functions.PostfixMathCommand;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.Stack;

/**
 * Returns the result of applying the arithmetic operator /
 * to two <code>BigDecimal</code> arguments.
 * 
 */
public class BigDecDiv extends PostfixMathCommand {
	/**
	 * Math context used for the division, may be null.
	 */
	MathContext mc;
	
	public BigDecDiv(MathContext mc) {
		this.mc = mc;
		numberOfParameters = 2;
	}

	/**
	 * Pops two BigDecimal arguments and pushes the first divided by the second.
	 */
	public void run(Stack<Object> stack)
			throws EvaluationException {
		// The divisor is on top of the stack, so it is popped first; swapping the pops would
		// invert the quotient.
		Object right = stack.pop();
		Object left = stack.pop();
		if (right instanceof BigDecimal) {
			BigDecimal rightNum = (BigDecimal) right;
			if (left instanceof BigDecimal) {
				BigDecimal leftNum = (BigDecimal) left;
				BigDecimal result;
				// Without a context, a non-terminating quotient such as 1/3 throws
				// ArithmeticException; with one it is rounded, e.g. 0.3333 at precision 4. A zero
				// divisor throws ArithmeticException on both paths.
				if(mc!=null)
					result = leftNum.divide(rightNum,mc);
				else
					result = leftNum.divide(rightNum);

				stack.push(result);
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
