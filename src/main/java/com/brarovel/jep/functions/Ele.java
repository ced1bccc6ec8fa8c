/*
 * Reads one element of a Vector, using a 1-based index taken from the stack above it.
 */
package com.brarovel.jep.functions;

import com.brarovel.jep.EvaluationException;

import java.util.Stack;
import java.util.Vector;

/**
 * v[i]: element i of a Vector, counting from 1.
 */
public class Ele extends PostfixMathCommand {

	public Ele() {
		numberOfParameters = 2;
	}

	public void run(Stack<Object> inStack) throws EvaluationException {
		checkStack(inStack);
		// The index is the right operand, so it is on top and popped first.
		Object index = inStack.pop();
		Object vec = inStack.pop();
		if(vec instanceof Vector && index instanceof Number) {
			Vector<?> v = (Vector<?>) vec;
			// intValue truncates toward zero, so 2.9 selects element 2.
			int i = ((Number) index).intValue();
			if(i < 1 || i > v.size())
				throw new EvaluationException("Element index " + i + " is outside 1.." + v.size());
			// Shifts to Java's 0-based index: v[1] reads v.get(0).
			inStack.push(v.get(i - 1));
			return;
		}
		throw new EvaluationException("Invalid parameter type");
	}
}
