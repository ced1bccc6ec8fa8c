package com.brarovel.jep.functions;

import com.brarovel.jep.EvaluationException;

import java.util.Stack;
import java.util.Vector;

/**
 * [a,b,...]: makes a Vector of any number of values, in order.
 */
public class List extends PostfixMathCommand {

	public List() {
		numberOfParameters = -1;
	}

	public void run(Stack<Object> inStack) throws EvaluationException {
		checkStack(inStack);
		Vector<Object> res = new Vector<Object>();
		res.setSize(curNumberOfParameters);
		// The last value is on top of the stack.
		for(int i=curNumberOfParameters-1; i>=0; --i)
			res.set(i, inStack.pop());
		inStack.push(res);
	}
}
