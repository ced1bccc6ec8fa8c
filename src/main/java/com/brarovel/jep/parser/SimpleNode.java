package com.brarovel.jep.parser;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.Parser;
import com.brarovel.jep.ParserVisitor;

/**
 * Base of the tree nodes: holds the parent, the children and the node id.
 */
public class SimpleNode implements Node {

	private static final long serialVersionUID = 300L;

	protected Node parent;
	protected Node[] children;
	protected int id;

	public SimpleNode(int id) {
		this.id = id;
	}

	public SimpleNode(Parser p, int id) {
		this(id);
	}

	public void jjtOpen() {
	}

	public void jjtClose() {
	}

	public void jjtSetParent(Node n) {
		parent = n;
	}

	public void jjtAddChild(Node n, int i) {
		if(children == null) {
			children = new Node[i + 1];
		} else if(i >= children.length) {
			Node[] c = new Node[i + 1];
			System.arraycopy(children, 0, c, 0, children.length);
			children = c;
		}
		children[i] = n;
	}

	public Node jjtGetChild(int i) {
		return children[i];
	}

	public int jjtGetNumChildren() {
		return (children == null) ? 0 : children.length;
	}

	/**
	 * The visitor has no method for this node type, so the children are
	 * visited in turn.
	 */
	public Object jjtAccept(ParserVisitor visitor, Object data) throws EvaluationException {
		for(int i=0; i<jjtGetNumChildren(); ++i)
			children[i].jjtAccept(visitor, data);
		return data;
	}
}
