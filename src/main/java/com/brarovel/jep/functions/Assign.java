package com.brarovel.jep.functions;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.Evaluator;
import com.brarovel.jep.parser.ASTVarNode;
import com.brarovel.jep.parser.Node;

import java.util.Stack;

/**
 * x=value: sets the variable on the left to the value on the right and gives
 * that value.
 */
public class Assign extends PostfixMathCommand implements CallbackEvaluationI {

	public Assign() {
		numberOfParameters = 2;
	}

	public Object evaluate(Node node, Evaluator ev) throws EvaluationException {
		Node lhs = node.jjtGetChild(0);
		if(!(lhs instanceof ASTVarNode))
			throw new EvaluationException("Assignment: the left hand side must be a variable");
		Object value = ev.eval(node.jjtGetChild(1));
		((ASTVarNode) lhs).getVar().setValue(value);
		return value;
	}

	/**
	 * The variable is not on the stack, so assignment works through evaluate only.
	 */
	public void run(Stack<Object> s) throws EvaluationException {
		throw new EvaluationException("Assign can only be evaluated through its node");
	}
}
