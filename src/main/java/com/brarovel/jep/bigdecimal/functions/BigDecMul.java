package com.brarovel.jep.bigdecimal.functions;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.functions.PostfixMathCommand;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.Stack;

/**
 * Returns the result of applying the arithmetic operator *
 * to two <code>BigDecimal</code> arguments.
 * 
 */
public class BigDecMul extends PostfixMathCommand {
	/**
	 * Math context used for the multiplication, may be null.
	 */
	MathContext mc;
	
	public BigDecMul(MathContext mc) {
		this.mc = mc;
		numberOfParameters = 2;
	}

	/**
	 * Pops two BigDecimal arguments and pushes their product.
	 */
	public void run(Stack<Object> inStack)
			throws EvaluationException {
		// The right operand is on top of the stack, so it is popped first.
		Object right = inStack.pop();
		Object left = inStack.pop();
		if (right instanceof BigDecimal) {
			BigDecimal rightNum = (BigDecimal) right;
			if (left instanceof BigDecimal) {
				BigDecimal leftNum = (BigDecimal) left;

				BigDecimal result;
				// A context rounds the product, e.g. 1.25 * 1.25 = 1.5625 gives 1.56 at precision
				// 3 with HALF_UP. Without one the scales add, so digits grow with each
				// multiplication.
				if(mc!=null)
					result = leftNum.multiply(rightNum,mc);
				else
					result = leftNum.multiply(rightNum);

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
