/*
 * Inverse tangent: run pops one argument and pushes atan of it. A Complex uses its own atan, and a
 * Number goes through Math.atan and comes back as a Double.
 */
package com.brarovel.jep.functions;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.reals.RealUnaryFunction;
import com.brarovel.jep.standard.Complex;

import java.util.Stack;

public class ArcTangent extends PostfixMathCommand implements RealUnaryFunction {

	public ArcTangent() {
		numberOfParameters = 1;
	}

	public void run(Stack<Object> s) throws EvaluationException {
        checkStack(s);
        Object param = s.pop();
        s.push(atan(param));
    }

    public Object atan(Object param) throws EvaluationException {
        if(param instanceof Complex)
            return ((Complex)param).atan();
        // Math.atan accepts any real, e.g. 1 gives pi/4, about 0.785; types other than Complex or
        // Number throw.
        if(param instanceof Number)
        	return new Double(Math.atan(((Number)param).doubleValue()));
        throw new EvaluationException("Invalid parameter type");
    }
	
	@Override
	public double evaluate(double parameter) {
		return Math.atan(parameter);
	}
}
