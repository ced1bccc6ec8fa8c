package com.brarovel.jep;

import java.io.Serializable;

/**
 * A named variable. Variable nodes hold the Variable object itself, so a new
 * value is seen by the next evaluation without parsing again.
 */
public class Variable implements Serializable {

	private static final long serialVersionUID = 300L;

	protected String name;

	/** The value, null while the variable has none. */
	protected Object value;

	public Variable(String name, Object value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}
}
