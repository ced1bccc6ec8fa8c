package com.brarovel.jep;

import com.brarovel.jep.parser.Node;

/**
 * Computes the value of an expression tree.
 */
public interface Evaluator extends JepComponent {

	/**
	 * Evaluates a whole expression tree, starting afresh.
	 * @param node the root of the tree
	 * @return the value of the expression
	 * @throws EvaluationException if the tree cannot be evaluated
	 */
	public Object evaluate(Node node) throws EvaluationException;

	/**
	 * Evaluates a sub-tree while an evaluation is under way, as callback
	 * functions and the node factory's constant folding do.
	 * @param node the root of the sub-tree
	 * @return the value of the sub-tree
	 * @throws EvaluationException if the sub-tree cannot be evaluated
	 */
	public Object eval(Node node) throws EvaluationException;
}
