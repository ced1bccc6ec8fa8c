package com.brarovel.jep;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the variables of a Jep instance by name.
 * Subclasses may change how names are looked up by overriding the two
 * addVariable methods and getVariable, which all other access goes through.
 */
public class VariableTable implements JepComponent {

	private static final long serialVersionUID = 300L;

	/** the mappings between names and variables */
	protected Map<String,Variable> table = new HashMap<String,Variable>();

	/** the factory new variables are made with */
	protected VariableFactory vf;

	/** Takes the variable factory of the Jep instance. */
	public void init(Jep jep) {
		vf = jep.getVariableFactory();
	}

	/**
	 * Adds a variable with no value, or returns the existing variable of
	 * that name unchanged.
	 */
	public Variable addVariable(String name) {
		Variable var = table.get(name);
		if(var == null) {
			var = vf.createVariable(name, null);
			table.put(name, var);
		}
		return var;
	}

	/**
	 * Adds a variable, or takes the existing variable of that name, and sets
	 * its value.
	 */
	public Variable addVariable(String name, Object value) {
		Variable var = addVariable(name);
		var.setValue(value);
		return var;
	}

	/** Returns the variable of that name, or null if there is none. */
	public Variable getVariable(String name) {
		return table.get(name);
	}

	/** Removes all variables. */
	public void clear() {
		table.clear();
	}
}
