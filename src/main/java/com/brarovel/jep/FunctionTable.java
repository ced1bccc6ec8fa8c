package com.brarovel.jep;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Stores the {@link PostfixMathCommandI} classes for each function name.
 * 
 *
 *
 */
public class FunctionTable implements JepComponent {

	private static final long serialVersionUID = 1L;
	
	/** the hashtabel containing the mappings between names and classes */
	protected Map<String,PostfixMathCommandI> table = new HashMap<String,PostfixMathCommandI>();
	
	public FunctionTable() {}
	
	/** No action */
	@Override
	public void init(Jep j) {}
	
	/**
	 * Gets the PostfixCommand for a function name.
	 * 
	 * @param str The function name
	 * @return The command for the function name
	 */
	public PostfixMathCommandI getFunction(String str) {
		// Lookup is by exact, case-sensitive name; an unknown name gives null.
		return table.get(str);
	}
	
	/**
	 * Adds a function.
	 * 
	 * @param str The function name
	 * @param pfmc The PostfixCommand that implements the function
	 */
	public PostfixMathCommandI addFunction(String str, PostfixMathCommandI pfmc) {
		// Replaces any function already under this name and returns the replaced one, or null if
		// there was none.
		return table.put(str, pfmc);
	}

	
	/**
	 * Removes all the function mappings from the table.
	 *
	 */
	public void clear() {
		table.clear();
	}

	/**
	 * Get the set of name to function mappings.
	 * 
	 * @return The set of name to function mappings
	 */
	public Set<Map.Entry<String, PostfixMathCommandI>> entrySet() {
		// The entry, key and value collections returned here and below are live views of the map,
		// so removing through them removes functions from the table.
		return table.entrySet();
	}

	/**
	 * Tests if it is empty.
	 * 
	 * @return True if empty
	 */
	public boolean isEmpty() {
		return table.isEmpty();
	}

	/**
	 * Returns the function names
	 * 
	 * @return The set of function names
	 */
	public Set<String> keySet() {
		return table.keySet();
	}

	/**
	 * Returns the number of functions
	 * 
	 * @return The number of mapppings
	 */
	public int size() {
		return table.size();
	}

	/**
	 * Returns the function objects
	 * 
	 * @return The Collection of PostfixCommands
	 */
	public Collection<PostfixMathCommandI> values() {
		return table.values();
	}
	
	public boolean containsKey(String s) {
		return table.containsKey(s);
	}
	
	public boolean containsValue(PostfixMathCommandI pfmc) {
		// Scans every entry, so the time grows with the table size.
		return table.containsValue(pfmc);
	}

	public PostfixMathCommandI remove(String key) {
		return table.remove(key);
	}
}
