package com.brarovel.jep.functions;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.reals.RealBinaryFunction;
import com.brarovel.jep.standard.Complex;

import java.util.Stack;
import java.util.Vector;

/**
 * (a,b) -> a+b.
 * 
 * If more than two operands are supplied addition is performed in a
 * right to left basis so that a+b+c is evaluated by a+(b+c) or
 * if numberOfParameters > 2,  then a+b+c+d is 
 * evaluated by a+(b+(c+d))
 */
public class Add extends PostfixMathCommand implements RealBinaryFunction {
	/** Creates an add command that accepts any number of arguments */
	public Add() {
        numberOfParameters = -1;
    }

	/**
	 * Adds the top items on the stack
	 * @param stack
	 */
	public void run(Stack<Object> stack) throws EvaluationException {
        // The top of the stack is the last operand, so folding from there gives a+(b+c).
        checkStack(stack); // check the stack
        Object result = stack.pop();
        // Pops curNumberOfParameters items in all; with a, b, c pushed, b+c is formed first and
        // then a is added to it.
        for(int i=1; i<curNumberOfParameters; i++) {
        	Object param = stack.pop();
        	result = add(param, result);
        }
        stack.push(result);
    }

    /**
     * Mixed Complex and Number work in either order. String needs String and Vector needs Vector;
     * any other pair throws.
     */
    public Object add(Object param1, Object param2) throws EvaluationException {
        if(param1 instanceof Complex) {
        	if(param2 instanceof Complex)
        		return add((Complex)param1, (Complex)param2);
        	else if(param2 instanceof Number)
        		return add((Complex)param1, (Number)param2);
        } else if(param1 instanceof Number) {
        	// Addition commutes, so the operands are swapped to reuse the Complex-plus-Number
        	// overload.
        	if(param2 instanceof Complex)
        		return add ((Complex)param2, (Number)param1);
        	else if (param2 instanceof Number)
        		return add ((Number)param1, (Number)param2);
        }  else if(param1 instanceof String && param2 instanceof String) {
        	String s = (String)param1;
        	String s2 = (String)param2;
        	return s+s2;
        } else if (param1 instanceof Vector && param2 instanceof Vector) {
        	return add((Vector)param1, (Vector)param2 );
        }
        throw new EvaluationException("Invalid parameter type");
    }

    public Double add(Number param1, Number param2)  {
        // Numbers of any type give a Double, so 2+3 gives 5.0.
        return new Double(param1.doubleValue() + param2.doubleValue());
    }

    public Complex add(Complex param1, Complex param2) {
        return new Complex(param1.re() + param2.re(),
                           param1.im() + param2.im());
    }

    public Vector add(Vector param1, Vector param2) throws EvaluationException {
    	// Vectors must have equal length; elements are added through the generic add, so nested
    	// vectors and mixed element types also work.
    	if(param1.size()!=param2.size())
    		throw new EvaluationException("Add: dimensions of vectors do not match, "+
    				param1.size()+", "+param2.size());
    	Vector res = new Vector(param1.size());
    	for(int i=0; i<param1.size(); ++i) {
    		// For example, [1,2]+[3,4] gives [4.0,6.0].
    		res.add(i,add(param1.get(i), param2.get(i)));
    	}
    	return res;
    }	
    
    /**
     * Only the real part changes, so (1+2i)+3 gives 4+2i.
     */
    public Complex add(Complex param1, Number param2) {
    	return new Complex(param1.re() + param2.doubleValue(),
    			param1.im() );   	
    }

	@Override
	public double evaluate(double param1, double param2) {
		return param1+param2;
	}
}
