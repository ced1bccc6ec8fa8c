package com.brarovel.jep.walkers;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.parser.ASTConstant;
import com.brarovel.jep.parser.ASTFunNode;
import com.brarovel.jep.parser.ASTVarNode;
import com.brarovel.jep.parser.Node;

import java.util.Stack;

public abstract class PostfixTreeWalker {

	private Stack<NodeIndex> indexStack = new Stack<NodeIndex>();
	private int depth;

	static class NodeIndex {
		static NodeIndex sentinel = new NodeIndex();
		Node node;
		int pos;
		int max;


		private NodeIndex(){}

		public NodeIndex(Node n) {
			node = n;
			pos = -1;
			max = n.jjtGetNumChildren();
		}

		public Node getNext() {
			pos++;
			if(pos>=max) return null;
			return node.jjtGetChild(pos);
		}

		@Override
		public String toString() {
			return (node.toString()+"\t"+max+"\t"+pos);
		}

	}

	protected void walk(Node root) throws EvaluationException {
		// A walk that ended in an exception leaves its entries on the stack. They are dropped here,
		// unless this walk runs inside another one, which walkSubEquations marks with the sentinel.
		if(indexStack.isEmpty() || indexStack.peek()!=NodeIndex.sentinel) indexStack.clear();

		indexStack.push(new NodeIndex(root));

		depth=0;
		while(!indexStack.isEmpty()) {
			NodeIndex ni = indexStack.peek();
			if(ni==NodeIndex.sentinel) break;

			if(supressExaminingChildren(ni.node)) {
				visit(ni.node, 0, depth+1);
				indexStack.pop();
				continue;
			}

			Node n = ni.getNext();

			if(n==null) {
				visit(ni.node,ni.max, depth);
				depth--;
				indexStack.pop();
			} else if(n.jjtGetNumChildren()==0 || supressExaminingChildren(n)) {
				// a leaf, or a node whose children are not examined
				visit(n, 0, depth+1);
			} else {
				depth++;
				indexStack.push(new NodeIndex(n));
			}
		}
	}

	/**
	 * Override this method to avoid calling the visitor on children of certain nodes. 
	 * This can be used for example to stop evaluation of shortcut expressions.
	 * 
	 * @param n - the node to check whether to avoid walking through the children
	 * @return true if the children should not be visited.
	 */
	protected boolean supressExaminingChildren(Node n) {
		return false;
	}


	/**
	 * Walks a sub-tree during an ongoing walk, using a sentinel
	 * on the stack to mark where the sub-walk ends.
	 * 
	 * @param root
	 * @throws EvaluationException
	 */
	protected void walkSubEquations(Node root) throws EvaluationException {
		int savedDepth = depth;
		indexStack.push(NodeIndex.sentinel);
		walk(root);
		depth = savedDepth;
		NodeIndex pni = indexStack.pop();
		if(pni!=NodeIndex.sentinel) throw new EvaluationException("Expected sentinel on stack");
	}


	private void visit(Node n, int nchild, int depth) throws EvaluationException {
		if(n instanceof ASTConstant) {
			visit((ASTConstant)n, nchild, depth);
		}
		if(n instanceof ASTVarNode) {
			visit((ASTVarNode)n, nchild, depth);
		}
		if(n instanceof ASTFunNode) {
			visit((ASTFunNode)n, nchild, depth);
		}

	}

	protected abstract void visit(ASTFunNode node, int nchild, int depth) throws EvaluationException;

	protected abstract void visit(ASTVarNode node, int nchild, int depth) throws EvaluationException;

	protected abstract void visit(ASTConstant node, int nchild, int depth ) throws EvaluationException;
}
