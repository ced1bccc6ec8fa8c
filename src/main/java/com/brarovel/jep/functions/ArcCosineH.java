/*
 * Inverse hyperbolic cosine: run pops one argument and pushes the result of acosh, which handles
 * Complex and Number; evaluate is the real-only form.
 */
package com.brarovel.jep.functions;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.reals.RealUnaryFunction;
import com.brarovel.jep.standard.Complex;

import java.util.Stack;

public class ArcCosineH extends PostfixMathCommand implements RealUnaryFunction {

	public ArcCosineH() {
		numberOfParameters = 1;
	}

	public void run(Stack<Object> s) throws EvaluationException {
        checkStack(s);
        Object param = s.pop();
        s.push(acosh(param));
    }

    public Object acosh(Object param) throws EvaluationException {
        if(param instanceof Complex)
            return ((Complex)param).acosh();
        else if(param instanceof Number) {
            double d = ((Number)param).doubleValue();
            // ln(d+sqrt(d*d-1)) is real only for d>=1, e.g. 1 gives ln(1)=0; smaller reals are
            // promoted to Complex(d,0) so they still get a value.
            if (d >= 1.0) {
        	  double rs = Math.log(d + Math.sqrt(d * d - 1));
        	  return new Double(rs);
            }
            else
        	return ((new Complex(((Number)param).doubleValue(),0)).acosh());
        }
        throw new EvaluationException("Invalid parameter type");
    }
    
	@Override
	public double evaluate(double d) {
		// The double form has no complex fallback, so any d below 1 gives NaN.
		if (d >= 1.0) {
			return Math.log(d + Math.sqrt(d * d - 1));
		}
		else
			return Double.NaN;
	}
}
