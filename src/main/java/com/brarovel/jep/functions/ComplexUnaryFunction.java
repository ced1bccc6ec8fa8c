package com.brarovel.jep.functions;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.reals.RealUnaryFunction;
import com.brarovel.jep.standard.Complex;

import java.util.Stack;

/**
 * Base of the functions of one operand: a number gives a Double through
 * evaluate(double), a Complex gives a Complex through evaluate(Complex).
 * Other types throw.
 */
abstract class ComplexUnaryFunction extends PostfixMathCommand implements RealUnaryFunction {

	ComplexUnaryFunction() {
		numberOfParameters = 1;
	}

	public void run(Stack<Object> inStack) throws EvaluationException {
		checkStack(inStack);
		Object param = inStack.pop();
		if(param instanceof Number)
			inStack.push(Double.valueOf(evaluate(((Number) param).doubleValue())));
		else
			inStack.push(evaluate(Complex.valueOf(param)));
	}

	public abstract Complex evaluate(Complex param);
}
