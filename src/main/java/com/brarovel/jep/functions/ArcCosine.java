/*
 * Inverse cosine: run pops one argument and pushes acos of it. A Complex uses its own acos, and a
 * Number goes through Math.acos and comes back as a Double.
 */
package com.brarovel.jep.functions;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.reals.RealUnaryFunction;
import com.brarovel.jep.standard.Complex;

import java.util.Stack;

public class ArcCosine extends PostfixMathCommand implements RealUnaryFunction {

	public ArcCosine() {
		numberOfParameters = 1;
	}

	public void run(Stack<Object> s) throws EvaluationException {
        checkStack(s);
        Object param = s.pop();
        s.push(acos(param));
    }

    public Object acos(Object param) throws EvaluationException {
        // A real input outside [-1,1] gives NaN from Math.acos rather than a complex result, e.g.
        // 2 gives NaN; other types throw.
        if(param instanceof Complex)
            return ((Complex)param).acos();
        else if(param instanceof Number)
        	return new Double(Math.acos(((Number)param).doubleValue()));
        throw new EvaluationException("Invalid parameter type");
    }
	@Override
	public double evaluate(double parameter) {
		return Math.acos(parameter);
	}
}
