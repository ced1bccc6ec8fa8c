package com.brarovel.jep.functions;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.reals.RealBinaryFunction;
import com.brarovel.jep.standard.Complex;

import java.util.Stack;

/**
 * Base of the arithmetic operators of two operands: two numbers give a Double
 * through evaluate(double,double); a Complex operand makes both Complex and
 * the result comes from evaluate(Complex,Complex). Other types throw.
 */
abstract class ComplexBinaryFunction extends PostfixMathCommand implements RealBinaryFunction {

	ComplexBinaryFunction() {
		numberOfParameters = 2;
	}

	public void run(Stack<Object> inStack) throws EvaluationException {
		checkStack(inStack);
		// The right operand is on top of the stack.
		Object param2 = inStack.pop();
		Object param1 = inStack.pop();
		if(param1 instanceof Number && param2 instanceof Number)
			inStack.push(Double.valueOf(evaluate(((Number) param1).doubleValue(), ((Number) param2).doubleValue())));
		else
			inStack.push(evaluate(Complex.valueOf(param1), Complex.valueOf(param2)));
	}

	public abstract Complex evaluate(Complex param1, Complex param2);
}
