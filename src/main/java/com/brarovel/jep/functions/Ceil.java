/*
 * Ceiling of a real: run pops one value and pushes Math.ceil of it as a Double, and evaluate does
 * the same for a plain double.
 */
package com.brarovel.jep.functions;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.reals.RealUnaryFunction;

import java.util.Stack;

public class Ceil extends PostfixMathCommand implements RealUnaryFunction {
	public Ceil()
	{
		numberOfParameters = 1;
	}
	public void run(Stack<Object> s) throws EvaluationException {
        checkStack(s); // check the stack
        Object param = s.pop();
        s.push(ceil(param));
    }

    public Object ceil(Object param) throws EvaluationException{
        // Only Number is accepted, so a Complex throws; e.g. -2.1 gives -2.0 and 2.1 gives 3.0.
        if(param instanceof Number)
        {
        	return new Double(Math.ceil(((Number)param).doubleValue())); 
        }
    	throw new EvaluationException("Invalid parameter type");
    }
    

	@Override
	public double evaluate(double d) {
		return Math.ceil(d);
	}
}
