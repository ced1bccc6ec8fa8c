/*
 * Counts the nodes of an expression tree by kind and records the greatest depth at which any node
 * sits. The postfix walk visits each node once, and each call to analyze fills a fresh TreeCounts.
 */
package com.brarovel.jep.walkers;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.parser.ASTConstant;
import com.brarovel.jep.parser.ASTFunNode;
import com.brarovel.jep.parser.ASTVarNode;
import com.brarovel.jep.parser.Node;

public class TreeAnalyzer extends PostfixTreeWalker {

	private TreeCounts tc;

	public TreeCounts analyze(Node n) throws EvaluationException {
		tc = new TreeCounts();
		walk(n);
		TreeCounts ret = tc;
		// The field is cleared so the walker keeps no reference to counts it has handed to the
		// caller.
		tc = null;
		return ret;
	}

	/** Counter structure */
	public static class TreeCounts {
		/**
		 * The root is at depth 0, so a single-node tree gives 0.
		 */
		public int maxDepth;
		public int numNodes;
		public int numFuns;
		public int numVars;
		public int numConst;

		@Override
		public String toString() {
			return "Nodes "+numNodes+" depth "+maxDepth+" Funs "+numFuns+" Vars "+numVars+" Const "+numConst;
		}
	}

	@Override
	protected void visit(ASTConstant node, int nchild, int depth ) throws EvaluationException {
		tc.numNodes++;
		tc.numConst++;
		// For a+b the leaves arrive at depth 1 and the operator at 0, giving maxDepth 1.
		tc.maxDepth = depth>tc.maxDepth?depth:tc.maxDepth;
	}

	@Override
	protected void visit(ASTFunNode node, int nchild, int depth) throws EvaluationException {
		tc.numNodes++;
		tc.numFuns++;
		tc.maxDepth = depth>tc.maxDepth?depth:tc.maxDepth;		
	}

	@Override
	protected void visit(ASTVarNode node, int nchild, int depth) throws EvaluationException {
		tc.numNodes++;
		tc.numVars++;
		tc.maxDepth = depth>tc.maxDepth?depth:tc.maxDepth;
	}
}
