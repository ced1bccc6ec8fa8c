package com.brarovel.jep.parser;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.Parser;
import com.brarovel.jep.ParserVisitor;
import com.brarovel.jep.PostfixMathCommandI;

/**
 * Nodes of this type represent a function call. The children are the
 * arguments; the command evaluates the function.
 */
public class ASTFunNode extends SimpleNode {

	private static final long serialVersionUID = 300L;

	/** The name of the function */
	private String name;
	/** The command that evaluates the function */
	private PostfixMathCommandI pfmc;

	public ASTFunNode(int id) {
		super(id);
	}

	public ASTFunNode(Parser p, int id) {
		super(p, id);
	}

	@Override
	public Object jjtAccept(ParserVisitor visitor, Object data) throws EvaluationException {
		return visitor.visit(this, data);
	}

	/**
	 * Sets the name of the function and the command that evaluates it.
	 */
	public void setFunction(String name, PostfixMathCommandI pfmc) {
		this.name = name;
		this.pfmc = pfmc;
	}

	public String getName() {
		return name;
	}

	public PostfixMathCommandI getPFMC() {
		return pfmc;
	}

	@Override
	public String toString() {
		return "Function \"" + getName() + "\"";
	}
}
