package com.brarovel.jep;

import com.brarovel.jep.configurableparser.TernaryOperator;
import com.brarovel.jep.parser.ASTConstant;
import com.brarovel.jep.parser.ASTFunNode;
import com.brarovel.jep.parser.ASTOpNode;
import com.brarovel.jep.parser.ASTVarNode;
import com.brarovel.jep.parser.Node;

import java.io.PrintStream;

/**
 * Converts an expression tree back to infix text, e.g. 1.0+2.0*x.
 * Operators are written with their symbols and brackets are added only where
 * the precedence and binding of the operators need them. Functions are
 * written as f(a,b), lists as [a,b], elements as v[i] and strings in quotes.
 */
public class PrintVisitor implements ParserVisitor, JepComponent {

	private static final long serialVersionUID = 300L;

	/** The text being built */
	protected transient StringBuilder sb;

	/** No action */
	public void init(Jep jep) {
	}

	/** Prints the expression onto the stream. */
	public void print(Node node, PrintStream out) {
		out.print(toString(node));
	}

	/** Prints the expression onto the standard output stream. */
	public void print(Node node) {
		print(node, System.out);
	}

	/** Prints the expression and a line break onto the stream. */
	public void println(Node node, PrintStream out) {
		out.println(toString(node));
	}

	/** Prints the expression and a line break onto the standard output stream. */
	public void println(Node node) {
		println(node, System.out);
	}

	/** Returns the expression as text. */
	public String toString(Node node) {
		sb = new StringBuilder();
		try {
			node.jjtAccept(this, null);
		} catch (EvaluationException e) {
			// the visit methods here throw nothing
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}

	public Object visit(ASTConstant node, Object data) throws EvaluationException {
		Object value = node.getValue();
		if(value instanceof String)
			sb.append('"').append(((String) value).replace("\"", "\\\"")).append('"');
		else
			sb.append(value);
		return data;
	}

	public Object visit(ASTVarNode node, Object data) throws EvaluationException {
		sb.append(node.getName());
		return data;
	}

	public Object visit(ASTFunNode node, Object data) throws EvaluationException {
		sb.append(node.getName()).append('(');
		printChildren(node, data);
		sb.append(')');
		return data;
	}

	public Object visit(ASTOpNode node, Object data) throws EvaluationException {
		Operator op = node.getOperator();
		if(op.getKey() == OperatorTable.OP_LIST) {
			sb.append('[');
			printChildren(node, data);
			sb.append(']');
		} else if(op.getKey() == OperatorTable.OP_ELEMENT) {
			printChild(node, 0, data);
			sb.append('[');
			node.jjtGetChild(1).jjtAccept(this, data);
			sb.append(']');
		} else if(op.isTernary()) {
			printChild(node, 0, data);
			sb.append(op.getSymbol());
			printChild(node, 1, data);
			sb.append(((TernaryOperator) op).getRhsSymbol());
			printChild(node, 2, data);
		} else if(op.isPrefix()) {
			sb.append(op.getSymbol());
			printChild(node, 0, data);
		} else if(op.isSuffix()) {
			printChild(node, 0, data);
			sb.append(op.getSymbol());
		} else {
			printChild(node, 0, data);
			sb.append(op.getSymbol());
			printChild(node, 1, data);
		}
		return data;
	}

	/** Prints the children separated by commas. */
	private void printChildren(Node node, Object data) throws EvaluationException {
		for(int i=0; i<node.jjtGetNumChildren(); ++i) {
			if(i>0) sb.append(',');
			node.jjtGetChild(i).jjtAccept(this, data);
		}
	}

	/**
	 * Prints operand i of an operator, in brackets when its own operator binds
	 * looser, or equally loose on the side the operator does not group from.
	 */
	private void printChild(ASTOpNode node, int i, Object data) throws EvaluationException {
		Node child = node.jjtGetChild(i);
		boolean brackets = false;
		if(child instanceof ASTOpNode) {
			Operator op = node.getOperator();
			Operator cop = ((ASTOpNode) child).getOperator();
			int key = cop.getKey();
			if(key != OperatorTable.OP_LIST && key != OperatorTable.OP_ELEMENT)
				brackets = cop.getPrecedence() > op.getPrecedence()
					|| (cop.getPrecedence() == op.getPrecedence() && (i == 0) != op.isLeftBinding());
		}
		if(brackets) sb.append('(');
		child.jjtAccept(this, data);
		if(brackets) sb.append(')');
	}
}
