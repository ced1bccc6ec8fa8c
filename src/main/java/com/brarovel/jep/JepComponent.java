package com.brarovel.jep;

import java.io.Serializable;

/**
 * A part of the Jep instance (number factory, tables, parser, evaluator ...).
 * Jep calls init on every component each time its components change, so a
 * component can look up the other components it works with.
 */
public interface JepComponent extends Serializable {

	/**
	 * Connects the component to the Jep instance it serves.
	 * @param jep the Jep instance
	 */
	public void init(Jep jep);
}
