package com.brarovel.jep.functions;

import com.brarovel.jep.EvaluationException;

import java.util.Stack;

/**
 * The logical not of a Boolean, or of a Number which counts as true when it
 * is not zero.
 */
public class Not extends PostfixMathCommand {

	public Not() {
		numberOfParameters = 1;
	}

	public void run(Stack<Object> inStack) throws EvaluationException {
		checkStack(inStack);
		inStack.push(Boolean.valueOf(!Logical.toBoolean(inStack.pop())));
	}
}
