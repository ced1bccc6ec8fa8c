package com.brarovel.jep;

import java.util.Stack;

/**
 * Interface for Postfix Math Commands used by the parser and evaluator.
 * This allows functions and operators to be interchangeable.
 */
public interface PostfixMathCommandI {
	/**
     * run() pops arguments from the stack, and pushes result of
     * calculation on stack.
     * @exception EvaluationException Thrown if stack error (Missing
     * parameters), or if wrong parameter type.
	 */
	public abstract void run(Stack<Object> s) throws EvaluationException;

    /** Returns the number of parameters needed for this PostfixMathCommand
     * If the number of parameters is variable then -1 is returned.
     */
    public abstract int getNumberOfParameters();

    /**
     * This method is called each time a function that implements 
     * PostfixMathCommandI is encountered.
     * The purpose is to indicate the number of parameters and is used 
     * in functions with a variable number of parameters.
     */
    public abstract void setCurNumberOfParameters(int n);

    /**
     * This method is called by the parser to check if
     * the number of parameters found is compatible with the function
     */
    public abstract boolean checkNumberOfParameters(int n);
}
