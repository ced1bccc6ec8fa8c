package com.quavilio.jcarnac2d.util.unit;

/**
 * A unit of measurement that converts values to and from other units.
 * 
 * @see cgLengthUnit
 */
public interface cgUnit {

	/**
	 * Returns the abbreviation of the unit.
	 */
	String getAbbreviation();

	/**
	 * Whether values in this unit can be converted to the given unit.
	 */
	boolean canConvertTo(cgUnit unit);

	/**
	 * Converts a value in this unit to the given unit.
	 */
	double convertTo(double value, cgUnit unit);

	/**
	 * Whether values in the given unit can be converted to this unit.
	 */
	boolean canConvertFrom(cgUnit unit);

	/**
	 * Converts a value in the given unit to this unit.
	 */
	double convertFrom(double value, cgUnit unit);
}
