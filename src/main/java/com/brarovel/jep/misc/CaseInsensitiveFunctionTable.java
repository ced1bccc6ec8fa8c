package com.brarovel.jep.misc;

import com.brarovel.jep.FunctionTable;
import com.brarovel.jep.PostfixMathCommandI;

/** Case insensitive function table.
 * All function names are forced to lower case.
 * @see com.brarovel.jep.FunctionTable
 */
public class CaseInsensitiveFunctionTable extends FunctionTable {

	private static final long serialVersionUID = 1L;

	/**
	 * Converts name to lower case and looks it up in the table.
	 * @see com.brarovel.jep.FunctionTable#getFunction(java.lang.String)
	 */
	@Override
	public PostfixMathCommandI getFunction(String name) {
		// The name is lower-cased with the default locale before the lookup, so "SIN" and "sin"
		// find the same entry. A null name throws NullPointerException.
		return table.get(name.toLowerCase());
	}

	/**
	 * Converts name to lower case and stores the function in the table.
	 * @see com.brarovel.jep.FunctionTable#addFunction(java.lang.String, com.brarovel.jep.PostfixMathCommandI)
	 */
	@Override
	public PostfixMathCommandI addFunction(String name, PostfixMathCommandI fun) {
		// The key is stored lower-cased, so it matches getFunction and containsKey. Returns the
		// function it replaced, if any.
		return table.put(name.toLowerCase(), fun); 
	}

	/**
	 * Converts name to lower case and delegates to super.containsKey.
	 * @see com.brarovel.jep.FunctionTable#containsKey(java.lang.String)
	 */
	@Override
	public boolean containsKey(String key) {
		// The key is lower-cased here too, so a mixed-case query finds lower-cased entries.
		return super.containsKey(key.toLowerCase());
	}

}
