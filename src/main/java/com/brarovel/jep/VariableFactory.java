package com.brarovel.jep;

/**
 * Creates the {@link Variable} objects the {@link VariableTable} holds.
 */
public class VariableFactory implements JepComponent {

	private static final long serialVersionUID = 300L;

	/** No action */
	public void init(Jep jep) {
	}

	/**
	 * Creates a variable.
	 * @param name the name of the variable
	 * @param value its value, or null for none
	 * @return the new variable
	 */
	public Variable createVariable(String name, Object value) {
		return new Variable(name, value);
	}
}
