package com.brarovel.jep.functions;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.Evaluator;
import com.brarovel.jep.parser.Node;

/**
 * A command that evaluates its own children, e.g. to evaluate only one branch
 * or to assign to a variable. The evaluators hand it the node with its
 * children not yet evaluated.
 */
public interface CallbackEvaluationI {

	/**
	 * Evaluates the node, calling {@link Evaluator#eval(Node)} on the children
	 * it needs.
	 * @param node the function or operator node
	 * @param ev the evaluator in use
	 * @return the value of the node
	 */
	public Object evaluate(Node node, Evaluator ev) throws EvaluationException;
}
