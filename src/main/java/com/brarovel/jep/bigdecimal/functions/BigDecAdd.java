package com.brarovel.jep.bigdecimal.functions;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.functions.PostfixMathCommand;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.Stack;

/**
 * Returns the result of applying the arithmetic operator +
 * to two <code>BigDecimal</code> arguments.
 * 
 */
public class BigDecAdd extends PostfixMathCommand {
	/**
	 * Math context used for the addition, may be null.
	 */
	MathContext mc;
	
	/**
	 * A null context means exact addition; a context rounds the sum, e.g. 1.23 + 0.004 at
	 * precision 3 gives 1.23, not 1.234.
	 */
	public BigDecAdd(MathContext mc) {
		this.mc = mc;
		numberOfParameters = 2;
	}

	/**
	 * Pops two BigDecimal arguments and pushes their sum.
	 */
	public void run(Stack<Object> stack)
			throws EvaluationException {
		// The right operand is on top of the stack, so it is popped first.
		Object right = stack.pop();
		Object left = stack.pop();
		// A non-BigDecimal operand raises EvaluationException; both values have already been
		// popped and are not pushed back.
		if (right instanceof BigDecimal) {
			BigDecimal rightNum = (BigDecimal) right;
			if (left instanceof BigDecimal) {
				BigDecimal leftNum = (BigDecimal) left;

				BigDecimal result;
				if(mc!=null)
					result = leftNum.add(rightNum,mc);
				else
					result = leftNum.add(rightNum);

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
