package com.brarovel.jep.functions;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.PostfixMathCommandI;

import java.io.Serializable;
import java.util.Stack;

/**
 * Base of the function and operator commands. A subclass sets
 * numberOfParameters in its constructor and implements run.
 */
public abstract class PostfixMathCommand implements PostfixMathCommandI, Serializable {

	private static final long serialVersionUID = 300L;

	/** Number of parameters the command takes, -1 for any number */
	protected int numberOfParameters;

	/** Number of parameters of the current call, set before run */
	protected int curNumberOfParameters;

	/**
	 * Checks that the stack holds the parameters of the current call.
	 * @throws EvaluationException if the stack is null or holds too few values
	 */
	protected void checkStack(Stack<Object> inStack) throws EvaluationException {
		if(inStack == null)
			throw new EvaluationException("Stack argument null");
		if(inStack.size() < curNumberOfParameters)
			throw new EvaluationException("Stack holds " + inStack.size()
					+ " values, " + curNumberOfParameters + " needed");
	}

	public int getNumberOfParameters() {
		return numberOfParameters;
	}

	public void setCurNumberOfParameters(int n) {
		curNumberOfParameters = n;
	}

	/** True if the command takes any number of parameters or exactly n. */
	public boolean checkNumberOfParameters(int n) {
		return numberOfParameters == -1 || numberOfParameters == n;
	}
}
