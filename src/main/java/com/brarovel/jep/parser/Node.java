package com.brarovel.jep.parser;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.ParserVisitor;

import java.io.Serializable;

/**
 * A node of an expression tree. A node knows its parent and its children,
 * and hands itself to a {@link ParserVisitor}.
 */
public interface Node extends Serializable {

	/** Called when the node is made the current node, before its children are added. */
	public void jjtOpen();

	/** Called after all the children have been added. */
	public void jjtClose();

	public void jjtSetParent(Node n);

	/** Adds the node as child i, growing the children as needed. */
	public void jjtAddChild(Node n, int i);

	public Node jjtGetChild(int i);

	public int jjtGetNumChildren();

	/** Calls the visitor's method for this type of node. */
	public Object jjtAccept(ParserVisitor visitor, Object data) throws EvaluationException;
}
