/*
 * Argument (angle) of a value: run pops one value and pushes arg of it, which uses Complex's own
 * arg or, for a real number, its sign.
 */
package com.brarovel.jep.functions;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.standard.Complex;

import java.util.Stack;

public class Arg extends PostfixMathCommand  {

	private final static Double ZERO=new Double(0.);
	private final static Double PI =new Double(Math.PI);
	public Arg() {
		numberOfParameters = 1;
	}

	public void run(Stack<Object> s) throws EvaluationException {
        checkStack(s);
        Object param = s.pop();
        s.push(arg(param));
    }

	public Number arg(Object param) throws EvaluationException {
        if(param instanceof Complex)
            return new Double( ((Complex)param).arg());
        else if(param instanceof Number) {
        	// Non-negative reals, -0.0 included, give the shared ZERO and negative ones give PI,
        	// e.g. -3 gives pi; NaN fails the test and so also gives PI.
        	if (((Number)param).doubleValue()>=0.)
        		return ZERO;
        	else
        		return PI;
        }
        throw new EvaluationException("Invalid parameter type");
    }
}
