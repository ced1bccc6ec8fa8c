/*
 * Wraps one symbol that may stand for up to four operators, one each of the binary, prefix, suffix
 * and ternary kinds. Each constructor passes every given Operator to setOp, which files it into
 * its slot. The is* queries and getters then let the parser pick the reading that fits the
 * context. The image is the first operator's symbol unless it is given explicitly.
 */
package com.brarovel.jep.configurableparser.tokens;

import com.brarovel.jep.Operator;

import java.util.List;

public class OperatorToken extends Token {
	
	Operator binaryOp = null;
	Operator prefixOp = null;
	Operator suffixOp = null;
	Operator ternaryOp = null;
	
	public OperatorToken(List<Operator> ops) {
		// An empty list fails here on get(0); only the first element supplies the image.
		super(ops.get(0).getSymbol());
		// Canonical method for determining the different operator types
		for(Operator op : ops)
			setOp( op );
	}
	
	/**
	 * The image is given, as for the right-hand symbol of a ternary operator, which is not the
	 * symbol of the operator the token holds.
	 */
	public OperatorToken(String image, List<Operator> ops) {
		super(image);
		for(Operator op : ops)
			setOp( op );
	}

	public OperatorToken(Operator ops[]) {
		super(ops[0].getSymbol());
		// Canonical method for determining the different operator types
		for(Operator op : ops)
			setOp( op );
	}

	public OperatorToken(Operator op) {
		super(op.getSymbol());
		setOp( op );
	}

	/**
	 * The checks run in order, so an operator that is both binary and prefix fills only binaryOp,
	 * and a second operator of the same kind replaces the first.
	 */
	private void setOp(Operator op) {
		if(op.isBinary())
			binaryOp = op;
		else if(op.isPrefix())
			prefixOp = op;
		else if(op.isSuffix())
			suffixOp = op;
		else if(op.isTernary())
			ternaryOp = op;
	}

	public Operator getBinaryOp() {
		return binaryOp;
	}

	public Operator getPrefixOp() {
		return prefixOp;
	}

	public Operator getSuffixOp() {
		return suffixOp;
	}

	public Operator getTernaryOp() {
		return ternaryOp;
	}

	@Override
	public boolean isOperator() {
		return true;
	}
	@Override
	public boolean isBinary() {
		return binaryOp!=null;
	}
	@Override
	public boolean isPrefix() {
		return prefixOp!=null;
	}
	@Override
	public boolean isSuffix() {
		return suffixOp!=null;
	}
	@Override
	public boolean isTernary() {
		return ternaryOp!=null;
	}
	
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer(super.toString());
		sb.append(" (");
		// a records whether a name has already been written, so a comma goes before each later
		// one, e.g. binary plus prefix gives "OperatorToken:- (binaryName,prefixName)".
		boolean a = false;
		if(isBinary()) {
			sb.append(binaryOp.getName());
			a = true;
		}
		if(isPrefix()) {
			if(a) sb.append(',');
			sb.append(prefixOp.getName());
			a = true;
		}
		if(isSuffix()) {
			if(a) sb.append(',');
			sb.append(suffixOp.getName());
			a = true;
		}
		if(isTernary()) {
			if(a) sb.append(',');
			sb.append(ternaryOp.getName());
			a = true;
		}
		sb.append(")");
		return sb.toString();
	}
}
