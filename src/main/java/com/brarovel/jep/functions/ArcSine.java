/*
 * Inverse sine: run pops one argument and pushes asin of it. A Complex uses its own asin, and a
 * Number goes through Math.asin and comes back as a Double.
 */
package com.brarovel.jep.functions;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.reals.RealUnaryFunction;
import com.brarovel.jep.standard.Complex;

import java.util.Stack;

public class ArcSine extends PostfixMathCommand implements RealUnaryFunction {

	public ArcSine() {
		numberOfParameters = 1;
	}

	public void run(Stack<Object> s) throws EvaluationException {
        checkStack(s);
        Object param = s.pop();
        s.push(asin(param));
    }

    public Object asin(Object param) throws EvaluationException {
        // A real input outside [-1,1] gives NaN from Math.asin rather than a complex result, while
        // 0.5 gives about 0.5236 (pi/6); other types throw.
        if(param instanceof Complex)
            return ((Complex)param).asin();
        else if(param instanceof Number)
        	return new Double(Math.asin(((Number)param).doubleValue()));
        throw new EvaluationException("Invalid parameter type");
    }
	@Override
	public double evaluate(double parameter) {
		return Math.asin(parameter);
	}
}
