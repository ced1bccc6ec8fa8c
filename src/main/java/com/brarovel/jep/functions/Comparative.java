package com.brarovel.jep.functions;

import com.brarovel.jep.EvaluationException;

import java.util.Objects;
import java.util.Stack;

/**
 * The comparison operators; the id given at construction selects the
 * comparison. Numbers are compared by value. == and != also compare any
 * other values with equals. The result is a Boolean.
 */
public class Comparative extends PostfixMathCommand {

	public static final int LT = 0;
	public static final int GT = 1;
	public static final int LE = 2;
	public static final int GE = 3;
	public static final int NE = 4;
	public static final int EQ = 5;

	protected int id;

	public Comparative(int id) {
		this.id = id;
		numberOfParameters = 2;
	}

	public void run(Stack<Object> inStack) throws EvaluationException {
		checkStack(inStack);
		Object param2 = inStack.pop();
		Object param1 = inStack.pop();
		boolean result;
		if(param1 instanceof Number && param2 instanceof Number) {
			double d1 = ((Number) param1).doubleValue();
			double d2 = ((Number) param2).doubleValue();
			switch(id) {
			case LT: result = d1 < d2; break;
			case GT: result = d1 > d2; break;
			case LE: result = d1 <= d2; break;
			case GE: result = d1 >= d2; break;
			case NE: result = d1 != d2; break;
			default: result = d1 == d2;
			}
		} else if(id == EQ || id == NE) {
			result = Objects.equals(param1, param2) == (id == EQ);
		} else {
			throw new EvaluationException("Comparison not defined for " + param1 + " and " + param2);
		}
		inStack.push(Boolean.valueOf(result));
	}
}
