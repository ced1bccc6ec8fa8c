/*
 * Absolute value for the evaluator: run pops one value and pushes its magnitude as a Double, and
 * evaluate handles plain doubles.
 */
package com.brarovel.jep.functions;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.reals.RealUnaryFunction;
import com.brarovel.jep.standard.Complex;

import java.util.Stack;

public class Abs extends PostfixMathCommand implements RealUnaryFunction {
	public Abs()
	{
		numberOfParameters = 1;
	}
	public void run(Stack<Object> s) throws EvaluationException {
        checkStack(s); // check the stack
        Object param = s.pop();
        s.push(abs(param));
    }

    public Object abs(Object param) throws EvaluationException{
        // A Complex gives its modulus and a Number its Math.abs value, e.g. -2.5 gives 2.5; any
        // other type throws.
        if(param instanceof Complex)
        {
        	Complex c = (Complex) param;
        	return new Double(c.abs());
        }
        else if(param instanceof Number)
        {
        	return new Double(Math.abs(((Number)param).doubleValue())); 
        }
    	throw new EvaluationException("Invalid parameter type");
    }
	public double evaluate(double val) {
		return Math.abs(val);
	}
}
