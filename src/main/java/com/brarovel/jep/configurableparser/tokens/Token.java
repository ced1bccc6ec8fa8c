/*
 * Base of every token: it stores the matched source text and answers kind queries that are all
 * false here, so each subclass overrides only the ones that apply.
 */
package com.brarovel.jep.configurableparser.tokens;

public abstract class Token {
	String source;
	
	public Token(String source) {
		this.source = source;
	}
	
	public String getSource() {
		return source;
	}
	
	/**
	 * @return the length of the token in characters
	 */
	public int getLength() {
		// source must be non-null here and in equals and hashCode, which all dereference it.
		return source.length();
	}
	
	public String toString() {
		return this.getClass().getSimpleName()+":"+source;
	}
	public boolean isWhiteSpace() {
		return false;
	}
	
	public boolean isIdentifier() {
		return false;
	}
	
	public boolean isFunction() {
		return false;
	}
	
	public boolean isOperator() {
		return false;
	}
	public boolean isBinary() {
		return false;
	}
	
	public boolean isPrefix() {
		return false;
	}
	public boolean isSuffix() {
		return false;
	}
	public boolean isTernary() {
		return false;
	}

	public boolean isNumber() {
		return false;
	}
	
	public boolean isComment() {
		return false;
	}
	
	public boolean isString() {
		return false;
	}

	public boolean isSymbol() {
		return false;
	}
	
	public boolean isImplicitMulRhs() {
		return false;
	}
	
	@Override
	public boolean equals(Object o) {
		if( o == null || !(o instanceof Token) )
			return false;
		if(o==this)
			return true;
		return this.source.equals( ((Token)o).getSource() );
	}
	
	@Override
	public int hashCode() {
		return this.getSource().hashCode();
	}
}
