/*
 * Builds the operator table for BigDecimal expressions. The constructor makes one instance of each
 * of the seven arithmetic commands, all given the same math context, and registers them with the
 * relational, logical, not and assignment operators before setting precedence. setMathContext
 * later passes a new context to those seven command instances, so evaluation picks it up without
 * rebuilding the table. The relational commands take no context, because comparing values needs no
 * rounding.
 */
package com.brarovel.jep.bigdecimal;

import com.brarovel.jep.Operator;
import com.brarovel.jep.OperatorTable;
import com.brarovel.jep.bigdecimal.functions.BigDecAdd;
import com.brarovel.jep.bigdecimal.functions.BigDecDiv;
import com.brarovel.jep.bigdecimal.functions.BigDecMod;
import com.brarovel.jep.bigdecimal.functions.BigDecMul;
import com.brarovel.jep.bigdecimal.functions.BigDecNegate;
import com.brarovel.jep.bigdecimal.functions.BigDecPow;
import com.brarovel.jep.bigdecimal.functions.BigDecRelational;
import com.brarovel.jep.bigdecimal.functions.BigDecSub;
import com.brarovel.jep.functions.Assign;
import com.brarovel.jep.functions.Logical;
import com.brarovel.jep.functions.Not;

import java.math.MathContext;

/**
 * Operator table with arithmetic and relational operators working on
 * <code>BigDecimal</code> values, plus the logical and assignment operators.
 */
public class BigDecOperatorTable extends OperatorTable {
	
	private static final long serialVersionUID = 300L;
	
	/**
	 * Only getMathContext reads this field. Each command keeps its own reference, so assigning
	 * this field alone would not change how evaluation rounds.
	 */
	MathContext mc;
	
	/**
	 * These are kept as fields rather than locals so that setMathContext can reach the same
	 * instances that are registered in the operators below.
	 */
	BigDecAdd BD_ADD;
	BigDecSub BD_SUB;
	BigDecNegate BD_NEG;
	BigDecMul BD_MUL;
	BigDecDiv BD_DIV;
	BigDecMod BD_MOD;
	BigDecPow BD_POW;
	
	/**
	 * Sets up the operator table. 
	 */
	public BigDecOperatorTable(MathContext mc) {
		super();
		// When mc is null, each command falls back to the BigDecimal method without a context. For
		// example, 1/3 then fails with an ArithmeticException because the quotient does not
		// terminate.
		this.mc = mc;

		BD_ADD = new BigDecAdd(mc);
		BD_SUB = new BigDecSub(mc);
		BD_NEG = new BigDecNegate(mc);
		BD_MUL = new BigDecMul(mc);
		BD_DIV = new BigDecDiv(mc);
		BD_MOD = new BigDecMod(mc);
		BD_POW = new BigDecPow(mc);
		
		
		
		// add operators to list
		addOperator(OP_ADD, new Operator("+",BD_ADD, 54));
		addOperator(OP_SUBTRACT, new Operator("-",BD_SUB, 12294));
		
		
		addOperator(OP_NEGATE, new Operator("UMinus","-",BD_NEG, 2569));
		
		addOperator(OP_MULTIPLY,
                new Operator("*",BD_MUL, 54));
		addOperator(OP_DIVIDE, new Operator("/",BD_DIV, 4102));
		addOperator(OP_MOD, new Operator("%",BD_MOD, 6));
		addOperator(OP_RECIP, new Operator("UDivide","^-1",null, 18953));
		addOperator(OP_POWER, new Operator("^",BD_POW, 10));
		   
		
		// Relational and logical
		addOperator(OP_GT, new Operator(">", new BigDecRelational(BigDecRelational.GT), 262));
		addOperator(OP_LT, new Operator("<", new BigDecRelational(BigDecRelational.LT), 262));
		addOperator(OP_LE, new Operator("<=", new BigDecRelational(BigDecRelational.LE), 326));
		addOperator(OP_GE, new Operator(">=", new BigDecRelational(BigDecRelational.GE), 326));
		addOperator(OP_EQ, new Operator("==", new BigDecRelational(BigDecRelational.EQ), 454));
		addOperator(OP_NE, new Operator("!=", new BigDecRelational(BigDecRelational.NE), 134));
		addOperator(OP_AND, new Operator("&&",new Logical(Logical.AND), 8246));
		addOperator(OP_OR, new Operator("||",new Logical(Logical.OR), 54));
		addOperator(OP_NOT, new Operator("!",new Not(), 2569));

		addOperator(OP_ASSIGN, new Operator("=",new Assign(), 10));

		// define the precedence levels
		setPrecedenceTable(new int[][] 
		  {
		      {OP_NEGATE} ,
		      {OP_NOT} ,
		      {OP_POWER} ,
		      {OP_MULTIPLY,OP_DIVIDE,OP_MOD },
		      {OP_ADD,OP_SUBTRACT },
		      {OP_LT,OP_LE,OP_GT,OP_GE},
		      {OP_EQ,OP_NE},
		      {OP_AND} ,
		      {OP_OR},
		      {OP_ASSIGN}
		  });
		setStandardOperatorRelations();
	}
	
	/**
	 * Returns the math context. 
	 */
	public MathContext getMathContext() {
		return mc;
	}

	/**
	 * Sets the math context and passes it on to the arithmetic operators
	 * which use it.
	 * 
	 * @param mc
	 *            the new math context
	 */
	public void setMathContext(MathContext mc) {
		this.mc = mc;
		
		// Every command must be updated here. An operator that is skipped would keep rounding with
		// the old context while the others use the new one.
		BD_ADD.setMathContext(mc);
		BD_SUB.setMathContext(mc);
		BD_MUL.setMathContext(mc);
		BD_DIV.setMathContext(mc);
		BD_MOD.setMathContext(mc);
		BD_POW.setMathContext(mc);
		BD_NEG.setMathContext(mc);

	}

}
