/*
 * Inverse hyperbolic tangent: run pops one argument and pushes atanh of it. A Complex uses its own
 * atanh, and a Number uses the real formula where it applies.
 */
package com.brarovel.jep.functions;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.reals.RealUnaryFunction;
import com.brarovel.jep.standard.Complex;

import java.util.Stack;

public class ArcTanH extends PostfixMathCommand implements RealUnaryFunction {

	public ArcTanH() {
		numberOfParameters = 1;
	}

	public void run(Stack<Object> s) throws EvaluationException {
        checkStack(s);
        Object param = s.pop();
        s.push(atanh(param));
    }

    public Object atanh(Object param) throws EvaluationException {
        if(param instanceof Complex)
            return ((Complex)param).atanh();
        else if(param instanceof Number) {
        	double d = ((Number)param).doubleValue();
        	// The real formula ln((1+d)/(1-d))/2 applies only strictly inside (-1,1), e.g. 0.5
        	// gives ln(3)/2, about 0.549; at ±1 and beyond, the value comes from
        	// Complex(d,0).atanh().
        	if (d > -1 && d < 1) {
        		double rs = Math.log((1+d)/(1-d))/2;
        		return new Double(rs);
        	}
        	else
        		return ((new Complex(d,0)).atanh());
        }
        throw new EvaluationException("Invalid parameter type");
    }
	@Override
	public double evaluate(double d) {
		// The double form returns NaN outside (-1,1), including ±1.
		if (d > -1 && d < 1) {
			return Math.log((1+d)/(1-d))/2;
		}
		else
			return Double.NaN;
	}
}
