package com.brarovel.jep.bigdecimal.functions;

import com.brarovel.jep.EvaluationException;
import com.brarovel.jep.functions.PostfixMathCommand;

import java.math.BigDecimal;
import java.util.Stack;

/**
 * Comparison operators on BigDecimal values; the id given at construction selects the comparison.
 */
public class BigDecRelational extends PostfixMathCommand {

	protected int id;

	/**
	 * Creates a new BigDecRelational object; id is the type of operation.
	 */
	public BigDecRelational(int id) {
		this.id = id;
		numberOfParameters = 2;
	}

	
	/**
	 * Ids accepted by the constructor. Any other id matches no case and always pushes false.
	 */
	public static final int LT = 0;
	public static final int GT = 1;
	public static final int LE = 2;
	public static final int GE = 3;
	public static final int NE = 4;
	public static final int EQ = 5;
	
	/**
	 * Compares two BigDecimal arguments and pushes a Boolean result.
	 * An error is generated when either argument is not a BigDecimal.
	 */
	public void run(Stack<Object> s) throws EvaluationException {
		checkStack(s); // check the stack
		Object param2 = s.pop();
		Object param1 = s.pop();

		boolean result = false;
		if (param1 instanceof BigDecimal && param2 instanceof BigDecimal) {
			BigDecimal val_1 = (BigDecimal) param1;
			BigDecimal val_2 = (BigDecimal) param2;
			// compareTo ignores scale, so 2.0 == 2.00 is true here, unlike BigDecimal.equals.
			switch (id) {
			case LT: // <
				result = (val_1.compareTo(val_2)<0) ? true : false ;
				break;
			case GT: // >
				result = (val_1.compareTo(val_2)>0) ? true : false ;
				break;
			case LE: // <=
				result = (val_1.compareTo(val_2)<=0) ? true : false ;
				break;
			case GE: // >=
				result = (val_1.compareTo(val_2)>=0) ? true : false ;
				break;
			case NE: // !=
				result = (val_1.compareTo(val_2)!=0) ? true : false ;
				break;
			case EQ: // ==
				result = (val_1.compareTo(val_2)==0) ? true : false ;
				break;
			}//end switch
			// The result is a Boolean, not a BigDecimal, so using it as an operand of the
			// arithmetic commands raises EvaluationException.
			s.push(result?Boolean.TRUE:Boolean.FALSE);
		} else {
			throw new EvaluationException("< not defined for object of type " + param1.getClass().getName()
					+ " and " + param2.getClass().getName());
		}
	}

}
