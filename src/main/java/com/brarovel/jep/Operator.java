package com.brarovel.jep;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An operator: its name, the symbol the parser reads, the command that
 * evaluates it, its precedence and its flags.
 * <p>
 * A smaller precedence value binds tighter. The flags are the sum of bits:
 * 1 unary, 2 binary, 4 left binding, 8 right binding, 16 associative,
 * 32 commutative, 64 reflexive, 128 symmetric, 256 transitive, 512 prefix,
 * 1024 suffix, 2048 self inverse, 4096 composite, 8192 binding used for
 * printing, 16384 not read by the parser, 32768 ternary.
 * For example "+" is 54: binary, left, associative and commutative.
 */
public class Operator implements Serializable {

	private static final long serialVersionUID = 300L;

	public static final int UNARY = 1;
	public static final int BINARY = 2;
	public static final int LEFT = 4;
	public static final int PREFIX = 512;
	public static final int SUFFIX = 1024;
	public static final int NOT_IN_PARSER = 16384;
	public static final int TERNARY = 32768;

	protected String name;
	protected String symbol;
	protected PostfixMathCommandI pfmc;
	protected int flags;
	protected int precedence;
	/** the key in the operator table, set when it is added */
	protected int key = -1;

	protected Operator inverseOp;
	protected Operator binaryInverseOp;
	protected Operator rootOp;
	protected List<Operator> distribOver = new ArrayList<Operator>();

	/**
	 * Creates an operator whose name is also its symbol.
	 */
	public Operator(String nameAndSymbol, PostfixMathCommandI pfmc, int flags) {
		this(nameAndSymbol, nameAndSymbol, pfmc, flags);
	}

	public Operator(String name, String symbol, PostfixMathCommandI pfmc, int flags) {
		this.name = name;
		this.symbol = symbol;
		this.pfmc = pfmc;
		this.flags = flags;
	}

	/**
	 * Creates an operator with its binding (LEFT or the right binding bit 8)
	 * given apart from the other flags.
	 */
	public Operator(String name, String symbol, PostfixMathCommandI pfmc, int flags, int binding) {
		this(name, symbol, pfmc, flags | binding);
	}

	public String getName() {
		return name;
	}

	public String getSymbol() {
		return symbol;
	}

	public PostfixMathCommandI getPFMC() {
		return pfmc;
	}

	public int getPrecedence() {
		return precedence;
	}

	public void setPrecedence(int precedence) {
		this.precedence = precedence;
	}

	public int getKey() {
		return key;
	}

	public void setKey(int key) {
		this.key = key;
	}

	public boolean isUnary() {
		return (flags & UNARY) != 0;
	}

	public boolean isBinary() {
		return (flags & BINARY) != 0;
	}

	public boolean isTernary() {
		return (flags & TERNARY) != 0;
	}

	public boolean isPrefix() {
		return (flags & PREFIX) != 0;
	}

	public boolean isSuffix() {
		return (flags & SUFFIX) != 0;
	}

	/** Operators of equal precedence that bind left are grouped from the left: a-b-c is (a-b)-c. */
	public boolean isLeftBinding() {
		return (flags & LEFT) != 0;
	}

	/** True for operators the parser does not read, which are only built by code. */
	public boolean notInParser() {
		return (flags & NOT_IN_PARSER) != 0;
	}

	/** Sets the operator that gives the inverse element, e.g. UMinus for +. */
	public void setInverseOp(Operator inverseOp) {
		this.inverseOp = inverseOp;
	}

	/** Sets the binary operator that undoes this one, e.g. - for +. */
	public void setBinaryInverseOp(Operator binaryInverseOp) {
		this.binaryInverseOp = binaryInverseOp;
	}

	/** Sets the operator this one is derived from, e.g. + for -. */
	public void setRootOp(Operator rootOp) {
		this.rootOp = rootOp;
	}

	/** Records that this operator distributes over op, e.g. * over +. */
	public void setDistributiveOver(Operator op) {
		distribOver.add(op);
	}

	/**
	 * Returns the name, symbol, key, precedence, kind and relations of the operator.
	 */
	public String toFullString() {
		StringBuilder sb = new StringBuilder();
		sb.append(name).append(" \"").append(symbol).append("\" key ").append(key);
		sb.append(" precedence ").append(precedence);
		if(isUnary()) sb.append(" unary");
		if(isBinary()) sb.append(" binary");
		if(isTernary()) sb.append(" ternary");
		if(isPrefix()) sb.append(" prefix");
		if(isSuffix()) sb.append(" suffix");
		if(isLeftBinding()) sb.append(" left");
		if(notInParser()) sb.append(" not in parser");
		if(inverseOp != null) sb.append(", inverse ").append(inverseOp.getName());
		if(binaryInverseOp != null) sb.append(", binary inverse ").append(binaryInverseOp.getName());
		if(rootOp != null) sb.append(", root ").append(rootOp.getName());
		for(Operator op : distribOver) sb.append(", distributive over ").append(op.getName());
		return sb.toString();
	}
}
