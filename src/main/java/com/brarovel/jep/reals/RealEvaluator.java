/*
 * Evaluates a node tree to a double by recursive dispatch on node type. Constants and variable
 * values are converted by fromObject: a Number through doubleValue, a Boolean to 1.0 or 0.0.
 * Function nodes first evaluate their children. A command that implements a matching real-valued
 * interface is called directly. Any other command gets the values pushed on a shared stack and
 * runs there, and the value it leaves on top is popped and converted.
 */
package com.brarovel.jep.reals;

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

/**
 * High speed Evaluator that computes all values as doubles.
 * Accepts Number and Boolean values; 
 * throws EvaluationException if a value is of any other type.
 */
public class RealEvaluator implements Evaluator {
	private static final long serialVersionUID = 300L;
	/** Value stack used for function calls. */
	private Stack<Object> stack = new Stack<Object>();

	@Override
	public Object evaluate(Node node) throws EvaluationException {
		// evaluate clears values left behind when an earlier run threw after pushing; eval leaves
		// the stack as it is.
		stack.clear();
		return visit(node);
	}

	@Override
	public Object eval(Node node) throws EvaluationException {
		return visit(node);
	}

	@Override
	public void init(Jep jep) {
		// nothing to init here
	}
	
	protected double visit(Node node) throws EvaluationException {
		
		if(node instanceof ASTConstant) return visitConstant((ASTConstant) node);
		if(node instanceof ASTVarNode) return visitVariable((ASTVarNode) node);
		// ASTOpNode extends ASTFunNode, so operator nodes also go through visitFunction.
		if(node instanceof ASTFunNode) return visitFunction((ASTFunNode) node);
		else throw new EvaluationException("Bad node type");
	}

	/**
	 * Visits the children of this node.
	 * @param node the parent node
	 * @return the results of the children
	 * @throws EvaluationException if any errors occur.
	 */
	protected double[] visitChildren(ASTFunNode node) throws  EvaluationException {
		double[] arr = new double[node.jjtGetNumChildren()];
		for(int i=0; i<arr.length; ++i) {
			arr[i] = visit(node.jjtGetChild(i));
		}
		return arr;
	}
	
	protected double visitFunction(ASTFunNode node) throws EvaluationException {
		PostfixMathCommandI pfmc = node.getPFMC();
		if(pfmc==null)
			throw new EvaluationException("PostfixMathCommand for " + node.getName() + " not found");
		
		// Callback functions evaluate the node themselves
		if(pfmc instanceof CallbackEvaluationI) {
			// The callback receives the unevaluated node and this evaluator, so it chooses which
			// children to evaluate; its Object result is still converted to a double.
			Object o = ((CallbackEvaluationI) pfmc).evaluate(node,this);
			return fromObject(o);
		}

		// For zero, one and two children, the fixed-arity interface is tried first, then
		// RealNaryFunction, then the stack.
		switch(node.jjtGetNumChildren()) {
		case 0:
			{
				if(pfmc instanceof RealNullaryFunction) {
					return ((RealNullaryFunction)pfmc).evaluate();
				}
				if(pfmc instanceof RealNaryFunction) {
					double[] arr = {};
					return ((RealNaryFunction)pfmc).evaluate(arr);
				}
				pfmc.setCurNumberOfParameters(0);
				pfmc.run(stack);
				// No arguments are pushed, so the run must push its result before it is popped
				// here.
				return fromObject(stack.pop());
			}
		//case 1 is specific case of N_ARY
		case 1: 
			{
				// Children are evaluated before the command type is checked, so an error in a
				// child surfaces first.
				double d0 = visit(node.jjtGetChild(0));
				if(pfmc instanceof RealUnaryFunction) {
					return ((RealUnaryFunction)pfmc).evaluate(d0);
				}
				if(pfmc instanceof RealNaryFunction) {
					double[] arr = {d0};
					return ((RealNaryFunction)pfmc).evaluate(arr);
				}
				stack.push(new Double(d0));
				pfmc.setCurNumberOfParameters(1);
				pfmc.run(stack);
				return fromObject(stack.pop());
			}
			//case 2 is a specific case of N_ARY
		case 2: 
			{
				double d0 = visit(node.jjtGetChild(0));
				double d1 = visit(node.jjtGetChild(1));
				if(pfmc instanceof RealBinaryFunction) {
					return ((RealBinaryFunction)pfmc).evaluate(d0,d1);
				}
				if(pfmc instanceof RealNaryFunction) {
					double[] arr = {d0,d1};
					return ((RealNaryFunction)pfmc).evaluate(arr);
				}
				// d0 is pushed first, so run pops d1 first; for 7-2, 7 is pushed, then 2.
				stack.push(d0);
				stack.push(d1);
				pfmc.setCurNumberOfParameters(2);
				pfmc.run(stack);
				return fromObject(stack.pop());
			}
		default:
			{
				// Three or more children have no fixed-arity interface, only RealNaryFunction or
				// the stack.
				double[] arr = visitChildren(node);
				if(pfmc instanceof RealNaryFunction) {
					return ((RealNaryFunction)pfmc).evaluate(arr);
				}
		
				for (int i = 0; i < arr.length; i++) {
					stack.push(arr[i]);
				}
				// The count tells run how many of the pushed values are its arguments.
				pfmc.setCurNumberOfParameters(arr.length);
				pfmc.run(stack);
				return fromObject(stack.pop());
			}
		}
	}
	
	protected double visitVariable(ASTVarNode node) throws EvaluationException {
		Object oe = node.getVar().getValue();
		if(oe==null)
			throw new EvaluationException("Variable " + node.getName() + " has a null value");
		// A non-null value is still rejected by fromObject unless it is a Number or Boolean.
		return fromObject(oe);
	}
	
	protected double visitConstant(ASTConstant node) throws EvaluationException  {
		Object oe = node.getValue();
		return fromObject(oe);
	}

	/**
	 * Converts a Number or Boolean to a double.
	 */
	protected double fromObject(Object oe) throws EvaluationException {
		// For example, Integer 3 gives 3.0, Boolean.TRUE gives 1.0, and a String throws.
		if(oe==null)
			throw new EvaluationException("Null value encountered");
		
		if(oe instanceof Number)
			return ((Number)oe).doubleValue();
		if(oe instanceof Boolean) {
			boolean b= (Boolean)oe;
			return b?1.0:0.0; 
		}
		throw new EvaluationException("Cannot convert "+oe.getClass().getName()+" "+oe+" to a double");
	}
}
