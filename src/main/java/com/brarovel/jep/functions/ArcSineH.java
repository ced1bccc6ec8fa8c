/*
 * Inverse hyperbolic sine: run pops one argument and pushes asinh of it. A Complex uses its own
 * asinh, and a Number uses the real logarithm formula.
 */
package com.brarovel.jep.functions;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.reals.RealUnaryFunction;
import com.brarovel.jep.standard.Complex;

import java.util.Stack;

public class ArcSineH extends PostfixMathCommand implements RealUnaryFunction {

	public ArcSineH() {
		numberOfParameters = 1;
	}

	public void run(Stack<Object> s) throws EvaluationException {
        checkStack(s);
        Object param = s.pop();
        s.push(asinh(param));
    }

    public Object asinh(Object param) throws EvaluationException {
        if(param instanceof Complex)
            return ((Complex)param).asinh();
        else if(param instanceof Number) {
            double d = ((Number)param).doubleValue();
            // For any finite d, d*d+1 is at least 1, so no domain check or complex fallback is
            // needed; e.g. 0 gives ln(1)=0.
            double rs = Math.log(d + Math.sqrt(d * d + 1));
            return new Double(rs);
        }
        throw new EvaluationException("Invalid parameter type");
    }

	@Override
	public double evaluate(double d) {
		return Math.log(d + Math.sqrt(d * d + 1));
	}
}
