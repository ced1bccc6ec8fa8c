package com.brarovel.jep.bigdecimal;

import com.brarovel.jep.FunctionTable;

import java.math.MathContext;

/**
 * Function table which holds the math context used for BigDecimal evaluation.
 */
public class BigDecFunctionTable extends FunctionTable {

	private static final long serialVersionUID = 300L;
	
	/**
	 * Held for the functions that read it; nothing here checks it, so it may be null, and a later
	 * setMathContext replaces it.
	 */
	MathContext mc;
	
	/**
	 * Sets the math context. 
	 */
	public BigDecFunctionTable(MathContext mc) {
		super();
		this.mc = mc;
	}
	
	/**
	 * Gets the math context.
	 */
	public MathContext getMathContext() {
		return mc;
	}
	
	/**
	 * Sets the math context.
	 * 
	 * @param mc
	 *            the new math context
	 */
	public void setMathContext(MathContext mc) {
		this.mc = mc;
	}

}
