package com.brarovel.jep;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Collection of operators in the Jep instance.
 * The array of operators can be larger than the size.
 */
public class OperatorTable implements JepComponent {
	
	private static final long serialVersionUID = 300L;

	// The list of operators in use.
	protected Operator[] ops;
	
	// static definitions of the standard operators.
	
	/** key for the nop operator */
	public static final int OP_NOP=0;
	/** key for the add operator */
	public static final int OP_ADD=1;
	/** key for the subtract operator */
	public static final int OP_SUBTRACT=2;
	/** key for the negation operator */
	public static final int OP_NEGATE=3;
	/** key for the unary plus operator */
	public static final int OP_UPLUS=4;
	/** key for the multiply operator */
	public static final int OP_MULTIPLY=5;
	/** key for the divide operator */
	public static final int OP_DIVIDE=6;
	/** key for the mod operator */
	public static final int OP_MOD=7;
	/** key for the unary divide (reverse divide) operator */
	public static final int OP_RECIP=8;
	/** key for the power operator */
	public static final int OP_POWER=9;
	/** key for the x&gt;y operator */
	public static final int OP_GT=10;
	/** key for the x&lt;y operator */
	public static final int OP_LT=11;
	/** key for the x=y operator */
	public static final int OP_EQ=12;
	/** key for the x&lt;=y operator */
	public static final int OP_LE=13;
	/** key for the x&gt;=y operator */
	public static final int OP_GE=14;
	/** key for the x!=y operator */
	public static final int OP_NE=15;
	/** key for boolean and (&&) operator */
	public static final int OP_AND=16;
	/** key for boolean or (||) operator */
	public static final int OP_OR=17;
	/** key for unary boolean not (!) operator */
	public static final int OP_NOT=18;
	/** key for assignment (=) operator */
	public static final int OP_ASSIGN=19;
	/** key for dot product (.) operator */
	public static final int OP_DOT=20;
	/** key for cross-product (^) operator */
	public static final int OP_CROSS=21;
	/** key for list operator */
	public static final int OP_LIST=22;
	/** key for element extraction operator */
	public static final int OP_ELEMENT=23;
	/** key for range creation operator */
	public static final int OP_RANGE=24;
	
	/**
	 * This is the count getNumOps reports until setNumOps first runs, even while ops is null.
	 */
	protected static final int baseNumOps=24;

	// usually size of ops array but can be set to any number less than
	// the size of the array
	protected int numOps = baseNumOps;
	
	/** spare constructor */
	public OperatorTable() {
	}
	
	public void init(Jep jep) {
	}
	
	/**
	 * Allocates enough space to store a certain number of Operators in
	 * the operator list.
	 */
	public void setNumOps(int n) {
		// The array never shrinks. For length 25, setNumOps(10) changes nothing, while
		// setNumOps(30) gives length 30 with the first 25 kept.
		if(ops==null)
			ops = new Operator[n];
		
		if(ops.length<=n) {
			Operator[] nops = ops;
			ops = new Operator[n];
			for(int i=0; i<nops.length; ++i) {
				ops[i] = nops[i];
			}
		}
		// numOps follows the array length, not n.
		numOps=ops.length;
	}
	
	/**
	 * Returns the number of operators in the array.
	 * Note that the internal array may be larger than this.
	 * 
	 * @return number of operator entries in the operator list.
	 */
	public int getNumOps() {
		return numOps;
	}

	/**
	 * Adds an operator to the table.
	 * The existing operators are not moved or reordered
	 * but the array is extended if necessary.
	 */
	public Operator addOperator(int key, Operator op) {
		// ensure array is large enough
		setNumOps(key+1);
		// assign operator
		ops[key]=op;
		// ensure key is set correctly (helps when using cloned operators)
		op.setKey(key);
		return op;
	}

	/**
	 * Adds an operator to the table.
	 * The existing operators are not moved or reordered.
	 * The new operator is given the same precedence as ref.
	 */
	public Operator addOperator(int key, Operator ope, Operator ref) {
		addOperator(key,ope);
		ope.setPrecedence(ref.getPrecedence());
		return ope;
	}

	/**
	 * Insert operator into table.
	 * The existing ops with equal or greater precedence values are increased.
	 * The new operator is given the same precedence as ref.
	 */
	public Operator insertOperator(int key, Operator ope, Operator ref) {
		// The new operator is placed first, so the loop may bump it too. It is then reset to prec.
		// With ref at 3, operators at 3 and 4 move to 4 and 5, and the new one takes 3.
		addOperator(key,ope);
		int prec = ref.getPrecedence();
		for(int i=0; i<ops.length;++i) {
			if(ops[i]!=null && ops[i].getPrecedence()>=prec) {
				ops[i].setPrecedence(ops[i].getPrecedence()+1);
			}
		}
		ope.setPrecedence(prec);
		return ope;
	}

	/**
	 * Append operator into table.
	 * The existing ops with the higher precedence are increased.
	 * The new operator is given a higher precedence than the ref operator.
	 */
	public Operator appendOperator(int key, Operator ope, Operator ref) {
		addOperator(key,ope);
		// ref keeps its level and the new operator takes the level just above. With ref at 3,
		// operators at 4 and above move up one, and the new one takes 4.
		int prec = ref.getPrecedence()+1;
		for(int i=0; i<ops.length;++i) {
			if(ops[i]!=null && ops[i].getPrecedence()>=prec) {
				ops[i].setPrecedence(ops[i].getPrecedence()+1);
			}
		}
		ope.setPrecedence(prec);
		return ope;
	}

	/** Disable the operator. */
	public void removeOperator(Operator ope) {
		// Only the first numOps slots are scanned. The slot becomes null, so getOperator and the
		// fixed getters return null for that key. Other keys are not moved.
		for(int i=0; i<numOps;++i)
			if(ops[i]==ope) ops[i] = null;
	}

	/** returns the operator with the given key */
	public Operator getOperator(int key) {
		if(ops==null) return null;
		// A key past the end gives null, but a negative key throws ArrayIndexOutOfBoundsException.
		if(ops.length<=key) return null;
		return ops[key];
	}

	/** returns the list of operators with the given symbol */
	public List<Operator> getOperatorsBySymbol(String symbol) {
		List<Operator> list = new ArrayList<Operator>();
		if(ops==null) return list;
		// The whole array is scanned, not just numOps, and null slots are skipped.
		for(int i=0; i<ops.length; ++i)
			if(ops[i]!=null)
			if(ops[i].getSymbol().equals(symbol)) {
				list.add(ops[i]);
			}
		return list;
	}

	/** returns the first operator with the given name */
	public Operator getOperatorsByName(String name) {
		if(ops==null) return null;
		// When several operators share a name, the one with the lowest key wins.
		for(int i=0; i<ops.length; ++i)
			if(ops[i]!=null)
			if(ops[i].getName().equals(name)) {
				return ops[i];
			}
		return null;

	}

	/**
	 * Returns a list of operators.
	 */
	public Collection<Operator> getOperators() {
		List<Operator> list = new ArrayList<Operator>();
		if(ops==null) return list;
		for(int i=0; i<ops.length; ++i)
			if(ops[i]!=null) list.add(ops[i]);
		return list;
	}

	/**
	 * Set the precedence of operators
	 * 
	 * @param table numbers of operators to be assigned to each precedence
	 * level. 
	 * @return true if ok,  false if some operators not found.
	 */
	public final boolean setPrecedenceTable(int[][] table) {
		boolean ok=true;
		// The row index becomes the precedence. For {{OP_POWER},{OP_MULTIPLY,OP_DIVIDE}}, power
		// gets 0 and multiply and divide get 1. Operators not listed keep their value, and a key
		// listed twice keeps the later row.
		for(int i=0; i<table.length; ++i)
			for(int j=0; j<table[i].length; ++j) {
				Operator op = getOperator(table[i][j]);
				if(op!=null)
					op.setPrecedence(i);
				else
					// This is just a warning as the operator table size
					// can be too small to specify all operators.
					ok=false;
			}
		return ok;
	}

	
	/**
	 * Sets op1 as inverse operator of op2
	 */
	protected boolean setInverseOp(int op1, int op2) {
		Operator ope1 = getOperator(op1);
		Operator ope2 = getOperator(op2);
		// Nothing is changed when either key has no operator.
		if(ope1==null || ope2==null) return false;
		ope1.setInverseOp(ope2);
		return true;
	}

	/**
	 * Sets op1 as the binary inverse of op2
	 */
	protected boolean setBinaryInverseOp(int op1, int op2) {
		Operator ope1 = getOperator(op1);
		Operator ope2 = getOperator(op2);
		if(ope1==null || ope2==null) return false;
		ope1.setBinaryInverseOp(ope2);
		return true;
	}

	/**
	 * Sets op1 as the root of op2
	 */
	protected boolean setRootOp(int op1, int op2) {
		Operator ope1 = getOperator(op1);
		Operator ope2 = getOperator(op2);
		if(ope1==null || ope2==null) return false;
		ope1.setRootOp(ope2);
		return true;
	}
	
	/**
	 * Sets op1 as distributive over op2
	 * E.g. (a+b)/c = (a/c) + (b/c)
	 * and a*(b+c) = (a*b) + (a*c)
	 * op1 is '/' and op2 is '+' in the first case
	 * op1 is '*' and op2 is '+' in the 2nd case
	 */
	protected boolean setDistributiveOver(int op1, int op2) {
		Operator ope1 = getOperator(op1);
		Operator ope2 = getOperator(op2);
		if(ope1==null || ope2==null) return false;
		ope1.setDistributiveOver(ope2);
		return true;
	}

	protected void setStandardOperatorRelations() {
		// Each call returns false and is skipped when either operator is missing. The results are
		// ignored, so a partial table gets only the relations it can hold.
		setInverseOp(OperatorTable.OP_ADD,OperatorTable.OP_NEGATE);
		setBinaryInverseOp(OperatorTable.OP_ADD,OperatorTable.OP_SUBTRACT);
		
		// set root op of subtraction to the add op
		setRootOp(OperatorTable.OP_SUBTRACT,OperatorTable.OP_ADD);
		setInverseOp(OperatorTable.OP_SUBTRACT,OperatorTable.OP_NEGATE);
		
		// set root operator of unary negate to the add op
		setRootOp(OperatorTable.OP_NEGATE,OperatorTable.OP_ADD);
		setBinaryInverseOp(OperatorTable.OP_NEGATE,OperatorTable.OP_SUBTRACT);

		
		setInverseOp(OperatorTable.OP_MULTIPLY,OperatorTable.OP_RECIP);
		setBinaryInverseOp(OperatorTable.OP_MULTIPLY,OperatorTable.OP_DIVIDE);
		
		// set root op of division to the multiply op
		setRootOp(OperatorTable.OP_DIVIDE,OperatorTable.OP_MULTIPLY);
		setInverseOp(OperatorTable.OP_DIVIDE,OperatorTable.OP_RECIP);
		
		// set root operator of reciprocal to the multiply op
		setRootOp(OperatorTable.OP_RECIP,OperatorTable.OP_MULTIPLY);
		setBinaryInverseOp(OperatorTable.OP_RECIP,OperatorTable.OP_DIVIDE);
		
	
		setDistributiveOver(OperatorTable.OP_NEGATE, OperatorTable.OP_ADD);
		setDistributiveOver(OperatorTable.OP_NEGATE,OperatorTable. OP_SUBTRACT);
		
		setDistributiveOver(OperatorTable.OP_MULTIPLY, OperatorTable.OP_ADD);
		setDistributiveOver(OperatorTable.OP_MULTIPLY, OperatorTable.OP_SUBTRACT);
		setDistributiveOver(OperatorTable.OP_MULTIPLY,OperatorTable. OP_NEGATE);

	}

	public Operator getNop() {
		// These getters index the array directly. They throw when ops is null or shorter than the
		// key, where getOperator returns null.
		return ops[OP_NOP];
	}

	public Operator getAdd() {
		return ops[OP_ADD];
	}

	public Operator getSubtract() {
		return ops[OP_SUBTRACT];
	}

	public Operator getUMinus() {
		return ops[OP_NEGATE];
	}

	public Operator getUPlus() {
		return ops[OP_UPLUS];
	}

	public Operator getMultiply() {
		return ops[OP_MULTIPLY];
	}

	public Operator getDivide() {
		return ops[OP_DIVIDE];
	}

	public Operator getMod() {
		return ops[OP_MOD];
	}

	public Operator getUDivide() {
		return ops[OP_RECIP];
	}

	public Operator getPower() {
		return ops[OP_POWER];
	}

	public Operator getGT() {
		return ops[OP_GT];
	}

	public Operator getLT() {
		return ops[OP_LT];
	}

	public Operator getEQ() {
		return ops[OP_EQ];
	}

	public Operator getLE() {
		return ops[OP_LE];
	}

	public Operator getGE() {
		return ops[OP_GE];
	}

	public Operator getNE() {
		return ops[OP_NE];
	}

	public Operator getAnd() {
		return ops[OP_AND];
	}

	public Operator getOr() {
		return ops[OP_OR];
	}

	public Operator getNot() {
		return ops[OP_NOT];
	}

	public Operator getAssign() {
		return ops[OP_ASSIGN];
	}
	
	public Operator getDot() {
		return ops[OP_DOT];
	}
	
	public Operator getCross() {
		return ops[OP_CROSS];
	}
	
	public Operator getList() {
		return ops[OP_LIST];
	}
	
	public Operator getEle() {
		return ops[OP_ELEMENT];
	}
	
	public Operator getRange() {
		return ops[OP_RANGE];
	}
	
	/**
	 * Converts the operator table into a string displayed in parse precedence order.
	 */
	
	public String toString()
	{
		StringBuilder sbuf = new StringBuilder();
		if(ops==null) return sbuf.toString();
		// When no operator is present, minPrec stays above maxPrec, the outer loop never runs, and
		// the result is an empty string.
		int minPrec=Integer.MAX_VALUE, maxPrec=Integer.MIN_VALUE;
		for(int i=0; i<numOps; ++i) {
			if(ops[i]!=null) {
				int prec = ops[i].getPrecedence();
				if(prec<minPrec) minPrec = prec;
				if(prec>maxPrec) maxPrec = prec;
			}
		}
		// Output is grouped by ascending precedence and ordered by key within a level. Empty
		// levels produce nothing.
		for(int p=minPrec; p<=maxPrec; ++p) {
			for(int i=0; i<numOps; ++i) {
				if(ops[i]!=null && ops[i].getPrecedence()==p) {
					sbuf.append(ops[i].toFullString());
					sbuf.append('\n');
				}
			}
		}
		return sbuf.toString();
	}
}
