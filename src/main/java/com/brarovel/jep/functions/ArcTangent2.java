/*
 * Two-argument arctangent of reals only: run pops both operands and pushes the Math.atan2 result
 * as a Double.
 */
package com.brarovel.jep.functions;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.reals.RealBinaryFunction;

import java.util.Stack;

public class ArcTangent2 extends PostfixMathCommand implements RealBinaryFunction {

	public ArcTangent2() {
		numberOfParameters = 2;
	}

	public void run(Stack<Object> s) throws EvaluationException {
        checkStack(s);
        // The top of the stack is the second argument, so param2 is the first: pushing 1 then 0
        // gives atan2(1,0) = pi/2. Complex values throw.
        Object param1 = s.pop();
        Object param2 = s.pop();
        
        if(param2 instanceof Number
        		&& param1 instanceof Number)
        {
        	double d1 = ((Number)param2).doubleValue(); 
        	double d2 = ((Number)param1).doubleValue();
        	s.push(new Double(Math.atan2(d1 ,d2)));
        	return;
        }
        throw new EvaluationException("Invalid parameter type");
    }

	@Override
	public double evaluate(double a, double b) {
    	return Math.atan2(a,b);
	}

}
