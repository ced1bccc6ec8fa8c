package com.brarovel.jep.bigdecimal.functions;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.functions.PostfixMathCommand;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.Stack;

/**
 * Returns the result of applying the arithmetic operator -
 * to two <code>BigDecimal</code> arguments.
 * 
 */
public class BigDecSub extends PostfixMathCommand {
	/**
	 * Math context used for the subtraction, may be null.
	 */
	MathContext mc;
	
	public BigDecSub(MathContext mc) {
		this.mc = mc;
		numberOfParameters = 2;
	}

	/**
	 * Pops two BigDecimal arguments and pushes the first minus the second.
	 */
	public void run(Stack<Object> inStack)
			throws EvaluationException {
		// The right operand is on top of the stack and is popped first; swapping the pops would
		// compute right minus left.
		Object right = inStack.pop();
		Object left = inStack.pop();
		if (right instanceof BigDecimal) {
			BigDecimal rightNum = (BigDecimal) right;
			if (left instanceof BigDecimal) {
				BigDecimal leftNum = (BigDecimal) left;
				BigDecimal result;
				// A context rounds the difference, e.g. 1.000 - 0.0001 = 0.9999 gives 1.00 at
				// precision 3 with HALF_UP.
				if(mc!=null)
					result = leftNum.subtract(rightNum,mc);
				else
					result = leftNum.subtract(rightNum);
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
