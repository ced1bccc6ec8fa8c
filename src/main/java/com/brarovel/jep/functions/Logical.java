package com.brarovel.jep.functions;

import com.brarovel.jep.EvaluationException;

import java.util.Stack;

/**
 * The logical and (id 0) and or (id 1) of two values. Booleans and numbers
 * are accepted, a number counting as true when it is not zero.
 */
public class Logical extends PostfixMathCommand {

	public static final int AND = 0;
	public static final int OR = 1;

	protected int id;

	public Logical(int id) {
		this.id = id;
		numberOfParameters = 2;
	}

	public void run(Stack<Object> inStack) throws EvaluationException {
		checkStack(inStack);
		boolean b2 = toBoolean(inStack.pop());
		boolean b1 = toBoolean(inStack.pop());
		inStack.push(Boolean.valueOf(id == AND ? b1 && b2 : b1 || b2));
	}

	/**
	 * A Boolean as it is, a Number as true when it is not zero.
	 * @throws EvaluationException for any other value
	 */
	static boolean toBoolean(Object o) throws EvaluationException {
		if(o instanceof Boolean)
			return ((Boolean) o).booleanValue();
		if(o instanceof Number)
			return ((Number) o).doubleValue() != 0.0;
		throw new EvaluationException("Invalid parameter type, a boolean or number is needed: " + o);
	}
}
