package com.brarovel.jep.parser;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.Parser;
import com.brarovel.jep.ParserVisitor;

/**
 * Constants are terminal nodes holding a fixed value.
 * Constants are pushed on the stack by some Evaluators
 * or passed in as arguments to {@link com.brarovel.jep.PostfixMathCommandI} implementations
 * in others.
 *
 */
public class ASTConstant extends SimpleNode {
    
	/**
	 * May hold any type; each evaluator decides how to use it, and may reject it.
	 */
	private Object value;
	/**
	 * Constructor with node id.
	 * @param id
	 */
	public ASTConstant(int id) {
	    super(id);
	}
	
	/**
	 * Constructor with parser.
	 * @param p
	 * @param id
	 */
	public ASTConstant(Parser p, int id) {
	    super(p, id);    
	}

	
	/**
	 * Set the value of the constant.
	 * @param val value
	 */
	public void setValue(Object val) {value = val;}
	
	/**
	 * Get the value of the constant.
	 * @return value
	 */
	public Object getValue() {return value;}

	@Override
	public Object jjtAccept(ParserVisitor visitor, Object data) throws EvaluationException {
	    // Double dispatch: the visitor's overload for ASTConstant handles this node.
	    return visitor.visit(this, data);
	}
	
	@Override
	public String toString() {
	    // A constant with a null value prints as "Constant: null".
	    return "Constant: " + getValue();
	}
}
