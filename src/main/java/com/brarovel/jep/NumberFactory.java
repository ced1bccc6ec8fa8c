package com.brarovel.jep;

import com.brarovel.jep.standard.Complex;

/**
 * Creates the numbers of the type a Jep instance works with, from the text
 * the parser reads and from Java values.
 */
public interface NumberFactory extends JepComponent {

	/** Creates a number from its text, as read by the parser. */
	public Object createNumber(String value) throws ParseException;

	public Object createNumber(double value) throws ParseException;

	public Object createNumber(int value) throws ParseException;

	public Object createNumber(short value) throws ParseException;

	public Object createNumber(long value) throws ParseException;

	public Object createNumber(float value) throws ParseException;

	/** Creates a number from a boolean: 1 for true, 0 for false. */
	public Object createNumber(boolean value) throws ParseException;

	public Object createNumber(Number value) throws ParseException;

	public Object createNumber(Complex value) throws ParseException;

	/** Returns the number -1. */
	public Object getMinusOne();

	/** Returns the number 0. */
	public Object getZero();

	/** Returns the number 1. */
	public Object getOne();

	/** Returns the number 2. */
	public Object getTwo();
}
