package com.brarovel.jep.bigdecimal.functions;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.functions.PostfixMathCommand;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.Stack;

/**
 * Returns the result of applying the arithmetic % operator
 * to two <code>BigDecimal</code> arguments.
 * 
 */

public class BigDecMod extends PostfixMathCommand {
	/**
	 * Math context used for the remainder, may be null.
	 */
	MathContext mc;
	
	public BigDecMod(MathContext mc) {
		this.mc = mc;
		numberOfParameters = 2;
	}

	/**
	 * Pops two BigDecimal arguments and pushes the remainder of the first
	 * divided by the second.
	 */
	public void run(Stack<Object> inStack)
			throws EvaluationException {
		// The divisor is on top of the stack and is popped first.
		Object right = inStack.pop();
		Object left = inStack.pop();
		if (right instanceof BigDecimal) {
			BigDecimal rightNum = (BigDecimal) right;
			if (left instanceof BigDecimal) {
				BigDecimal leftNum = (BigDecimal) left;
				BigDecimal result;
				// The remainder keeps the sign of the dividend: -7 % 3 gives -1 and 7 % -3 gives
				// 1. A zero divisor throws ArithmeticException. With a context, an integer
				// quotient longer than the precision also throws it.
				if(mc!=null)
					result = leftNum.remainder(rightNum,mc);
				else
					result = leftNum.remainder(rightNum);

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
