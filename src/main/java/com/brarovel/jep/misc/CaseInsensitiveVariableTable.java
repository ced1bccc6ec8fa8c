package com.brarovel.jep.misc;

import com.brarovel.jep.Variable;
import com.brarovel.jep.VariableTable;

/** Case insensitive variable table.
 * All variable names are forced to lower case.
 * @see com.brarovel.jep.VariableTable
 */
public class CaseInsensitiveVariableTable extends VariableTable {

	private static final long serialVersionUID = 1L;

	/** Converts name to lower case and delegates to super.
	 * @see com.brarovel.jep.VariableTable#addVariable(java.lang.String)
	 */
	@Override
	public Variable addVariable(String name) {
		// Every way of adding a variable lower-cases the name, so getVariable finds the entry.
		return super.addVariable(name.toLowerCase());
	}
	
	/** Converts name to lower case and delegates to super.
	 * @see com.brarovel.jep.VariableTable#addVariable(java.lang.String, java.lang.Object)
	 */
	@Override
	public Variable addVariable(String name, Object value) {
		// This must lower-case like the one-argument overload, or the entry would be missed by
		// lookups.
		return super.addVariable(name.toLowerCase(), value);
	}
	
	/** Converts name to lower case and delegates to super.
	 * @see com.brarovel.jep.VariableTable#getVariable(String)
	 */
	@Override
	public Variable getVariable(String name) {
		// A null name throws NullPointerException from toLowerCase.
		return super.getVariable(name.toLowerCase());
	}

}
