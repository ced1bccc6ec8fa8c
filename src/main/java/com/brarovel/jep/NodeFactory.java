package com.brarovel.jep;

import com.brarovel.jep.parser.ASTConstant;
import com.brarovel.jep.parser.ASTFunNode;
import com.brarovel.jep.parser.ASTOpNode;
import com.brarovel.jep.parser.ASTVarNode;
import com.brarovel.jep.parser.Node;

/**
 * A small interface to ease creation of nodes through the
 * intermediate interface. 
 */
public class NodeFactory implements JepComponent {
	
	private static final long serialVersionUID = 300L;
	
	protected transient Jep jep;

	/**
	 * The field is transient, so after deserialization it is null and init must run again before
	 * any method that uses the evaluator or adds variables.
	 */
	public void init(Jep jep) {
		this.jep = jep;
	}

	/**
	 * Assigns nodes as children of parent node.
	 * @param parent
	 * @param children
	 */
	
	public void copyChildren(Node parent, Node[] children) {
		// A null array throws here before the parent is opened. Child i is added at index i, so
		// argument order is the order of the array.
		int nc = children.length;
		parent.jjtOpen();
		for(int i=0; i<nc; ++i) {
			children[i].jjtSetParent(parent);
			parent.jjtAddChild(children[i],i);
		}
		// Between open and close, each child gets its parent link before it is added, so the tree
		// is linked in both directions.
		parent.jjtClose();
	}
	
	/**
	 * Creates a new constant node.
	 * @param value
	 * @return new constant node
	 * @throws ParseException
	 */
	public ASTConstant buildConstantNode(Object value) throws ParseException {
		ASTConstant cn = new ASTConstant(5);
		cn.setValue(value);
		return cn;
	}

	/**
	 * Creates a new constant node with the same value as an existing constant node.
	 * @param cn
	 * @return new (copied) constant node
	 * @throws ParseException
	 */
	public ASTConstant buildConstantNode(ASTConstant cn) throws ParseException {
		// Only the value is copied. The new node has no parent and no children.
		return buildConstantNode(cn.getValue());
	}

	/**
	 * Creates a new constant node where the value is calculated by applying the function to the argument values.
	 * @param pfmc
	 * @param args
	 * @return new constant node
	 * @throws IllegalArgumentException
	 * @throws ParseException
	 */
	public ASTConstant buildConstantNode(PostfixMathCommandI pfmc, Node[] args) throws IllegalArgumentException, ParseException {
		// The function node is built only to be evaluated and is then dropped. Its arity is
		// checked first, so a wrong argument count throws ParseException before anything is
		// evaluated.
		ASTFunNode fn = buildFunctionNode("tmpfun", pfmc, args);
		// Needs init to have run. Variables inside args are read at their values at this moment,
		// so the constant does not follow later changes.
		return buildConstantNode(jep.getEvaluator().eval(fn));
	}

	/**
	 * Creates a new constant node where the value is calculated by applying the operator to the argument values.
	 * @param op
	 * @param arg
	 * @return new constant node
	 * @throws IllegalArgumentException
	 * @throws ParseException
	 */
	public ASTConstant buildConstantNode(Operator op, Node[] arg) throws IllegalArgumentException, ParseException {
		return buildConstantNode(op.getPFMC(), arg);
	}

	/**
	 * Creates a new constant node where the value is calculated by applying the operator to the argument values.
	 * @param op
	 * @param arg1
	 * @param arg2 
	 * @return new constant node
	 * @throws IllegalArgumentException
	 * @throws ParseException
	 */
	public ASTConstant buildConstantNode(Operator op, Node arg1, Node arg2) throws IllegalArgumentException, ParseException {
		return buildConstantNode(op.getPFMC(),new Node[]{arg1,arg2});
	}

	/**
	 * Creates a new constant node where the value is calculated by applying the operator to the argument.
	 * @param op
	 * @param arg 
	 * @return new constant node
	 * @throws IllegalArgumentException
	 * @throws ParseException
	 */
	public ASTConstant buildConstantNode(Operator op, Node arg) throws IllegalArgumentException, ParseException {
		return buildConstantNode(op.getPFMC(),new Node[]{arg});
	}
	
	/**
	 * Creates a new variable node as if copied from an existing one.
	 * @param vn
	 * @return new variable node
	 * @throws ParseException
	 */
	public ASTVarNode buildVariableNode(ASTVarNode vn) throws ParseException {
		// The new node holds the same Variable object as vn, so both see the same value.
		return buildVariableNode(vn.getVar());
	}
	
	/**
	 * Creates a new variable node.
	 * @param var
	 * @return new variable node
	 * @throws ParseException
	 */
	public ASTVarNode buildVariableNode(Variable var) throws ParseException {
		ASTVarNode vn = new ASTVarNode(3);
		vn.setVar(var);
		return vn;
	}

	/**
	 * Create a new variable node.
	 * The variable is first added using {@link Jep#addVariable(String, Object)}
	 * @param name
	 * @param value
	 * @return new variable node
	 * @throws ParseException
	 */
	public ASTVarNode buildVariableNode(String name, Object value) throws ParseException {
		ASTVarNode vn = new ASTVarNode(3);
		Variable var = jep.addVariable(name,value);
		vn.setVar(var);
		return buildVariableNode(var);
	}

	/**
	 * Creates a new variable node, the variable is first added using
	 * {@link Jep#addVariable(String)}
	 * 
	 * @param name
	 * @return new node
	 * @throws ParseException
	 */
	private ASTVarNode buildVariableNode(String name) throws ParseException {
		ASTVarNode vn = new ASTVarNode(3);
		Variable var = jep.addVariable(name);
		vn.setVar(var);
		return buildVariableNode(var);
	}
	
	/**
	 * As {@link #buildVariableNode(String)} but throws an exception if there is
	 * no variable already declared and undeclaredVar is false.
	 * @param name
	 * @return new node
	 * @throws ParseException
	 */
	public ASTVarNode buildVariableNodeCheckUndeclared(String name) throws ParseException {
		// The check applies only when undeclared variables are not allowed. Otherwise a missing
		// name is added through addVariable(String).
		if(!jep.getAllowUndeclared() && jep.getVariable(name)==null)
			throw new ParseException("Variable '"+name+"' undefined. " +
					"Use jep.setAllowUndeclared() to allow undeclared variables.");
		return buildVariableNode(name);
	}
	
	/**
	 * Creates a new operator node.
	 * @param op
	 * @param children
	 * @return new operator node
	 * @throws ParseException
	 */
	public ASTOpNode buildOperatorNode(Operator op, Node[] children) throws ParseException {
		// Unlike buildFunctionNode, no arity check is done. The number of children is whatever the
		// caller passes.
		ASTOpNode fn = new ASTOpNode(4);
		fn.setOperator(op);
		copyChildren(fn,children);
		return fn;
	}

	/**
	 * Creates a new function node.
	 * @param name
	 * @param pfmc
	 * @param args
	 * @return new function node
	 * @throws ParseException
	 */
	public ASTFunNode buildFunctionNode(String name, PostfixMathCommandI pfmc, Node[] args) throws ParseException {
		// The count is checked before the node exists. On failure no node is built and no argument
		// is reparented.
		if (!pfmc.checkNumberOfParameters(args.length)) {
			throw new ParseException("Incorrect number of parameters "
					+ args.length + " for " + name
					+ " ");
		}

		ASTFunNode fn = new ASTFunNode(4);
		fn.setFunction(name,pfmc);
		copyChildren(fn,args);
		return fn;
	}

	/**
	 * Creates a new operator node which is not yet filled in.
	 * @param op
	 * @return new node
	 */
	public ASTOpNode buildUnfinishedOperatorNode(Operator op) {
		// The node has no children. The caller must add them, for example with copyChildren.
		ASTOpNode on = new ASTOpNode(4);
		on.setOperator(op);
		return on;
	}

	/**
	 * Creates a new unary operator node.
	 * @param op
	 * @param arg
	 * @return new operator node
	 * @throws ParseException
	 */
	public ASTOpNode buildOperatorNode(Operator op, Node arg) throws ParseException {
		return buildOperatorNode(op,new Node[]{arg});
	}

	/**
	 * Creates a new binary operator node.
	 * @param op
	 * @param arg1
	 * @param arg2
	 * @return new operator node
	 * @throws ParseException
	 */
	public ASTOpNode buildOperatorNode(Operator op, Node arg1, Node arg2) throws ParseException {
		return buildOperatorNode(op,new Node[]{arg1,arg2});
	}

	/**
	 * Creates a new function node by copying an existing function node.
	 * @param fn
	 * @param children
	 * @return new function node
	 * @throws ParseException
	 */
	public ASTFunNode buildFunctionNode(ASTFunNode fn, Node[] children) throws ParseException {
		// Name and command come from fn, and the children are replaced. Arity is checked against
		// the new children.
		return buildFunctionNode(fn.getName(), fn.getPFMC(), children);
	}
};
