/*
 * Evaluates an expression tree in postfix order on one operand stack: constants and variable
 * values are pushed, and each function's command pops its arguments and pushes its result.
 * Callback functions skip their children and evaluate them on demand through eval.
 */
package com.brarovel.jep.walkers;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.Evaluator;
import com.brarovel.jep.Jep;
import com.brarovel.jep.PostfixMathCommandI;
import com.brarovel.jep.functions.CallbackEvaluationI;
import com.brarovel.jep.parser.ASTConstant;
import com.brarovel.jep.parser.ASTFunNode;
import com.brarovel.jep.parser.ASTVarNode;
import com.brarovel.jep.parser.Node;

import java.util.Stack;

public class PostfixEvaluator extends PostfixTreeWalker implements Evaluator {

	private static final long serialVersionUID = 300L;

	Stack<Object> stack;

	public PostfixEvaluator() {
		stack = new Stack<Object>();
	}

	public Object evaluate(Node root) throws EvaluationException {
		// Drops values an earlier failed evaluation left on the stack.
		stack.clear();
		walk(root);
		return stack.pop();
	}

	@Override
	protected void visit(ASTFunNode node, int nchild, int depth ) throws EvaluationException {
		PostfixMathCommandI pf = node.getPFMC();

		// For callback nodes the walker passes 0 here, since their children were suppressed.
		pf.setCurNumberOfParameters(nchild);

		if(pf instanceof CallbackEvaluationI) {
			CallbackEvaluationI cb = (CallbackEvaluationI)pf;
			Object val = cb.evaluate(node,this);
			stack.push(val);
		}
		else pf.run(stack);
	}


	@Override
	protected void visit(ASTVarNode node, int nchild, int depth) {
		stack.push(node.getVar().getValue());
	}


	@Override
	protected void visit(ASTConstant node, int nchild, int depth)
	throws EvaluationException {
		stack.push(node.getValue());
	}

	@Override
	protected boolean supressExaminingChildren(Node n) {
		// Only callback functions stop the walk, so they alone decide which children get
		// evaluated.
		if(n instanceof ASTFunNode) {
			if(((ASTFunNode)n).getPFMC() instanceof CallbackEvaluationI) return true;
			else return false;
		} 
		else return false;
	}

	public Object eval(Node n) throws EvaluationException {
		// The nested walk pushes the sub-tree's single value, popped here, and leaves the outer
		// walk's values below it.
		walkSubEquations(n);
		return stack.pop();
	}

	public void init(Jep jep) {
	}

}
