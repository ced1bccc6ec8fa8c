package com.brarovel.jep.parser;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.Operator;
import com.brarovel.jep.Parser;
import com.brarovel.jep.ParserVisitor;
import com.brarovel.jep.PostfixMathCommandI;

/** Nodes of this type represent an operator.
 * This means it has some sort of association with an operation.
 * It can be a terminal or representing a binary or unary operator.
*/

public class ASTOpNode extends ASTFunNode {
	/**
	 * Copied from the operator in setOperator. If the operator later returns a different command,
	 * this node keeps the old one.
	 */
	private PostfixMathCommandI pfmc;
	/**The operator type*/
	private Operator opID = null;

	public ASTOpNode(int id) {
		super(id);
	}

	public ASTOpNode(Parser p, int id) {
		super(p,id);
	}


	@Override
	public Object jjtAccept(ParserVisitor visitor, Object data) throws EvaluationException {
		return visitor.visit(this,data);
	}

	/**
	 * Sets the operator and takes its PostfixMathCommand.
	 * @param op the operator object instance this node represents.
	 */
	public void setOperator(Operator op) {
		opID = op;
		// op must be non-null, or this throws NullPointerException.
		pfmc = opID.getPFMC();
	}

	@Override
    public String toString() {
	    // Before setOperator is called, opID is null, so toString and getName throw
	    // NullPointerException.
	    return "Operator \"" + opID.getName() + "\"";
	}
	
	@Override
	public PostfixMathCommandI getPFMC() {
		return pfmc;
	}
	
	@Override
    public String getName() {
		return opID.getName();
	}
	
	/**
	 * Gets the operator represented by this node.
	 * @return the operator
	 */
	public Operator getOperator() {return opID;}
	
}
