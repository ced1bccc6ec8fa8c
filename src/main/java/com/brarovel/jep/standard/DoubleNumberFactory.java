/*
 * Turns parsed number text and Java primitive values into Double objects, so the standard
 * components compute with one real type. Booleans map to the shared 1.0 and 0.0 constants, and a
 * Complex passes through unchanged. The four constants are single shared instances that the
 * getters hand out.
 */
package com.brarovel.jep.standard;

import com.brarovel.jep.Jep;
import com.brarovel.jep.NumberFactory;
import com.brarovel.jep.ParseException;

/**
 * Number factory of the standard components: every number is a Double,
 * and a Complex stays a Complex.
 */
public class DoubleNumberFactory implements NumberFactory {

	private static final long serialVersionUID = 300L;

	/**
	 * Shared instances, so every call to getOne or createNumber(true) returns the same object.
	 */
	static final Double MINUSONE = Double.valueOf(-1);
	static final Double ZERO = Double.valueOf(0);
	static final Double ONE = Double.valueOf(1);
	static final Double TWO = Double.valueOf(2);

	/** No action */
	public void init(Jep jep) {
	}

	/**
	 * Accepts any text Double.valueOf parses, such as "2.5" or "1e3", and rethrows its
	 * NumberFormatException, as for "1.2.3", as the parser's ParseException naming the text.
	 */
	public Object createNumber(String value) throws ParseException {
		try {
			return Double.valueOf(value);
		} catch (NumberFormatException e) {
			throw new ParseException("Not a number: " + value);
		}
	}

	public Object createNumber(double value) throws ParseException {
		return Double.valueOf(value);
	}

	public Object createNumber(int value) throws ParseException {
		return Double.valueOf(value);
	}

	public Object createNumber(short value) throws ParseException {
		return Double.valueOf(value);
	}

	/**
	 * Longs above 2^53 round to the nearest double: 9007199254740993 becomes 9007199254740992.0.
	 */
	public Object createNumber(long value) throws ParseException {
		return Double.valueOf(value);
	}

	public Object createNumber(float value) throws ParseException {
		return Double.valueOf(value);
	}

	/** 1.0 for true, 0.0 for false */
	public Object createNumber(boolean value) throws ParseException {
		return value ? ONE : ZERO;
	}

	/**
	 * Any Number subclass goes through doubleValue, so the result is always a Double whatever the
	 * input type.
	 */
	public Object createNumber(Number value) throws ParseException {
		return Double.valueOf(value.doubleValue());
	}

	public Object createNumber(Complex value) throws ParseException {
		return value;
	}

	public Object getMinusOne() {
		return MINUSONE;
	}

	public Object getZero() {
		return ZERO;
	}

	public Object getOne() {
		return ONE;
	}

	public Object getTwo() {
		return TWO;
	}
}
