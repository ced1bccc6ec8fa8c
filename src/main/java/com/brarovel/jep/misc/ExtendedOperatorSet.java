package com.brarovel.jep.misc;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.Operator;
import com.brarovel.jep.configurableparser.TernaryOperator;
import com.brarovel.jep.functions.If;
import com.brarovel.jep.functions.PostfixMathCommand;
import com.brarovel.jep.standard.StandardOperatorTable;

import java.util.Stack;

/** Example of an extended operator set.
 * The code shows extended to add the factorial (!) and percent (%)
 * postfix operators and the ternary ?: operator.
 */
public class ExtendedOperatorSet	extends StandardOperatorTable {

	private static final long serialVersionUID = 300L;
	
	/** Number of operators in the standard table; new ids start here. */
	static int myNumOps = OP_RANGE+1;
	
	/**
	 * Static fields initialise in order, so OP_FACT=25, OP_PERCENT=26, OP_IF=27, and myNumOps ends
	 * at 28.
	 */
	public static final int OP_FACT = myNumOps++;
	public static final int OP_PERCENT = myNumOps++;
	public static final int OP_IF = myNumOps++;

	/**
	 * Constructor.
	 */
	public ExtendedOperatorSet() {
		numOps =getNumOps();

		addOperator(OP_FACT,new Operator("FACT", "!", new Factorial(), 1029));
		addOperator(OP_PERCENT,new Operator("PERCENT", "%", new Percent(),1029));
		addOperator(OP_IF,new TernaryOperator("IF","?",":",new If(),32776));
		
		// Operators are grouped by rows; ids from the standard table and the new operators
		// appear by their constants.
		setPrecedenceTable(new int[][] 
                    {
		                  {OP_FACT,OP_PERCENT},// Postfix
		                  {OP_NEGATE,OP_NOT,OP_UPLUS},
		                  {OP_POWER},
		                  {OP_MULTIPLY,OP_DIVIDE,OP_MOD,OP_DOT,OP_CROSS},
		                  {OP_ADD,OP_SUBTRACT},
		                  {OP_LT,OP_LE,OP_GT,OP_GE},
		                  {OP_EQ,OP_NE},
                          {OP_AND},
                          {OP_OR},
                          {OP_IF},
                          {OP_ASSIGN}
                     }
                );
		setStandardOperatorRelations();
	}	

	
	/**
	 * Class to perform percent.
	 */
	static class Percent 	extends	PostfixMathCommand	{
		/**
		 * Constructor
		 */
		public Percent() {numberOfParameters = 1;}
		@Override
		public void run(Stack<Object> inStack) throws EvaluationException	{
			// Any Number is accepted. The result is always a Double, e.g. 50 gives 0.5.
			Number param = (Number)inStack.pop();
			inStack.push(param.doubleValue()/100);
		}
	}	

	/**
	 * Class to perform factorial.
	 */
	public static class Factorial extends PostfixMathCommand {
		/**
		 * Constructor.
		 */ 
		  public Factorial() { numberOfParameters = 1; }
		  @Override
		public void run(Stack<Object> inStack) throws EvaluationException {
		    long res = 1;
		    // longValue truncates, so 4.9 gives 4! = 24. Any value below 2 gives 1.
		    long val = ((Number) inStack.pop()).longValue();
		    for (long i = 2; i <= val; ++i) {
		      res *= i;
		    }
		    // The result is a Long, not a Double.
		    inStack.push(res);
		  }
	}

}
