package com.brarovel.jep.functions;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.Evaluator;
import com.brarovel.jep.parser.Node;

import java.util.Stack;

/**
 * if(cond, a, b): a when the condition is true, else b. Only the branch
 * chosen is evaluated. The condition is a Boolean, or a Number which counts
 * as true when it is not zero.
 */
public class If extends PostfixMathCommand implements CallbackEvaluationI {

	public If() {
		numberOfParameters = 3;
	}

	public Object evaluate(Node node, Evaluator ev) throws EvaluationException {
		boolean cond = Logical.toBoolean(ev.eval(node.jjtGetChild(0)));
		return ev.eval(node.jjtGetChild(cond ? 1 : 2));
	}

	/** Chooses between two values already evaluated. */
	public void run(Stack<Object> inStack) throws EvaluationException {
		checkStack(inStack);
		Object b = inStack.pop();
		Object a = inStack.pop();
		inStack.push(Logical.toBoolean(inStack.pop()) ? a : b);
	}
}
