package com.brarovel.jep.bigdecimal.functions;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.functions.PostfixMathCommand;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.Stack;

/**
 * Returns the result of applying the arithmetic unary minus operator
 * to a <code>BigDecimal</code>.
 * 
 */
public class BigDecNegate extends PostfixMathCommand {

	MathContext mc;
	
	/**
	 * Unary, so exactly one operand is taken from the stack.
	 */
	public BigDecNegate(MathContext mc) {
		this.mc = mc;
		this.numberOfParameters = 1;
	}

	public void run(Stack<Object> inStack)
			throws EvaluationException {
		Object param1 = inStack.pop();
		if (param1 instanceof BigDecimal) {

			BigDecimal paramNum1 = (BigDecimal) param1;
			BigDecimal result;
			// With a context the result is also rounded, e.g. 1.2345 at precision 3 gives -1.23;
			// without one only the sign changes.
			if(mc!=null)
				result = paramNum1.negate(mc);
			else
				result = paramNum1.negate();
				
			inStack.push(result);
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
