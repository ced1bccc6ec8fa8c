/*
 * Fills the operator table with the standard operators. Each OP_ constant is bound to an Operator
 * made from its symbol, the function that evaluates it and an integer flag value passed through as
 * written. A precedence table then orders the operators, and the standard relations between
 * operators are set last.
 */
package com.brarovel.jep.standard;

import com.brarovel.jep.Operator;
import com.brarovel.jep.OperatorTable;
import com.brarovel.jep.functions.Add;
import com.brarovel.jep.functions.Assign;
import com.brarovel.jep.functions.Comparative;
import com.brarovel.jep.functions.Divide;
import com.brarovel.jep.functions.Ele;
import com.brarovel.jep.functions.List;
import com.brarovel.jep.functions.Logical;
import com.brarovel.jep.functions.Modulus;
import com.brarovel.jep.functions.Multiply;
import com.brarovel.jep.functions.Not;
import com.brarovel.jep.functions.Power;
import com.brarovel.jep.functions.Subtract;
import com.brarovel.jep.functions.UMinus;
import com.brarovel.jep.functions.UPlus;

/**
 * Operator table with the arithmetic, relational, logical and assignment
 * operators on Doubles and Complex values, and the list and element
 * operators the grammar builds for [a,b] and v[i].
 */
public class StandardOperatorTable extends OperatorTable {

	private static final long serialVersionUID = 300L;

	/**
	 * The precedence rows run tightest first, so 2 + 3 * 4 groups as 2 + (3 * 4) = 14. Negation
	 * sits above power, so -2^2 groups as (-2)^2 = 4.
	 */
	public StandardOperatorTable() {
		super();
		addOperator(OP_ADD, new Operator("+", new Add(), 54));
		addOperator(OP_SUBTRACT, new Operator("-", new Subtract(), 12294));
		// Unary minus and plus carry a name besides their symbol. That keeps them apart from
		// binary "-" and "+", which share the same symbols.
		addOperator(OP_NEGATE, new Operator("UMinus", "-", new UMinus(), 2569));
		addOperator(OP_UPLUS, new Operator("UPlus", "+", new UPlus(), 521));
		addOperator(OP_MULTIPLY, new Operator("*", new Multiply(), 54));
		addOperator(OP_DIVIDE, new Operator("/", new Divide(), 4102));
		addOperator(OP_MOD, new Operator("%", new Modulus(), 6));
		addOperator(OP_RECIP, new Operator("UDivide", "^-1", null, 18953));
		addOperator(OP_POWER, new Operator("^", new Power(), 10));

		// Relational and logical
		addOperator(OP_GT, new Operator(">", new Comparative(Comparative.GT), 262));
		addOperator(OP_LT, new Operator("<", new Comparative(Comparative.LT), 262));
		addOperator(OP_EQ, new Operator("==", new Comparative(Comparative.EQ), 454));
		addOperator(OP_LE, new Operator("<=", new Comparative(Comparative.LE), 326));
		addOperator(OP_GE, new Operator(">=", new Comparative(Comparative.GE), 326));
		addOperator(OP_NE, new Operator("!=", new Comparative(Comparative.NE), 134));
		addOperator(OP_AND, new Operator("&&", new Logical(Logical.AND), 8246));
		addOperator(OP_OR, new Operator("||", new Logical(Logical.OR), 54));
		addOperator(OP_NOT, new Operator("!", new Not(), 2569));

		// Assignment is in the last precedence row, so it binds loosest. In x = y + 1 the sum is
		// grouped first and then assigned.
		addOperator(OP_ASSIGN, new Operator("=", new Assign(), 10));

		// Built by the grammar, not read as symbols
		addOperator(OP_LIST, new Operator("LIST", "[]", new List(), Operator.NOT_IN_PARSER));
		// LIST is marked NOT_IN_PARSER, while ELEMENT gets an ordinary flag value. Neither appears
		// in the precedence table, because the grammar builds both from brackets.
		addOperator(OP_ELEMENT, new Operator("ELEMENT", "[i]", new Ele(), 16390));

		// one row per precedence level, tightest first
		setPrecedenceTable(new int[][]
		  {
		      {OP_NEGATE, OP_NOT, OP_UPLUS},
		      {OP_POWER},
		      {OP_MULTIPLY, OP_DIVIDE, OP_MOD},
		      {OP_ADD, OP_SUBTRACT},
		      {OP_LT, OP_LE, OP_GT, OP_GE},
		      {OP_EQ, OP_NE},
		      {OP_AND},
		      {OP_OR},
		      {OP_ASSIGN}
		  });
		// Comes last, after every operator and the precedence rows are in place.
		setStandardOperatorRelations();
	}
}
