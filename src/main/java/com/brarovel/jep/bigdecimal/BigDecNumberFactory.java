package com.brarovel.jep.bigdecimal;

import com.brarovel.jep.Jep;
import com.brarovel.jep.NumberFactory;
import com.brarovel.jep.ParseException;
import com.brarovel.jep.standard.Complex;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;

/**
 * Number factory which creates all numbers as <code>BigDecimal</code> objects,
 * using the math context when one is set.
 */
public class BigDecNumberFactory implements NumberFactory {
	
	private static final long serialVersionUID = 300L;
	
	MathContext mc = null;
	
	/** Creates a BigDecNumberFactory and sets the math context */
	public BigDecNumberFactory(MathContext mc) {
		super();
		this.mc = mc;
	}

	/**
	 * Convert a <code>String</code> into a <code>BigDecimal</code>.
	 */
	public Object createNumber(String image) throws ParseException {
		// With a context the parsed digits are rounded to its precision, e.g. "1.2345" at
		// precision 3 with HALF_UP gives 1.23; without one every digit of the string is kept.
		if(mc!=null)
			return new BigDecimal(image,mc);
		else
			return new BigDecimal(image);
	}
	
	/** Creates a BigDecimal*/
	public Object createNumber(double x) throws ParseException {
		// The context path starts from the exact binary value of the double, while valueOf goes
		// through Double.toString; at precision 16, 0.1 gives 0.1000000000000000 rather than 0.1.
		if(mc!=null)
			return new BigDecimal(x,mc);
		else
			return BigDecimal.valueOf(x);
	}

	
	/** Creates a BigDecimal*/
	public Object createNumber(int i) throws ParseException {
		if(mc!=null)
			return new BigDecimal(i,mc);
		else
			return BigDecimal.valueOf(i);
	}

	/** Creates a BigDecimal*/
	public Object createNumber(short s) throws ParseException {
		if(mc!=null)
			return new BigDecimal(s,mc);
		else
			return BigDecimal.valueOf(s);
	}
	

	/** Creates a BigDecimal*/
	public Object createNumber(long l) throws ParseException {
		if(mc!=null)
			return new BigDecimal(l,mc);
		else
			return BigDecimal.valueOf(l);
	}

	/** Creates a BigDecimal*/
	public Object createNumber(float f) throws ParseException {
		// valueOf(float) resolves to valueOf(double), so the float is widened first; 0.1f gives
		// 0.10000000149011612.
		if(mc!=null)
			return new BigDecimal(f,mc);
		else
			return BigDecimal.valueOf(f);
	}

	/** Creates a BigDecimal, value 1 for true, 0 for false*/
	public Object createNumber(boolean value) throws ParseException {
		if(value)
			return BigDecimal.ONE;
		else
			return BigDecimal.ZERO;
	}

	/** Creates a BigDecimal from a Number*/
	public Object createNumber(Number x) throws ParseException {
		// An existing BigDecimal is returned as is and is not rounded to the context.
		if(x instanceof BigDecimal) return x;
		else if (x instanceof Double || x instanceof Float)
		{
			if(mc!=null)
				return new BigDecimal(x.doubleValue(),mc);
			else
				return BigDecimal.valueOf(x.doubleValue());
		} else if (x instanceof Integer || x instanceof Short || x instanceof Long)
		{
			if(mc!=null)
				return new BigDecimal(x.longValue(),mc);
			else
				return BigDecimal.valueOf(x.longValue());
		} else if (x instanceof BigInteger)
		{
			if(mc!=null)
				return new BigDecimal((BigInteger) x,mc);
			else
				return new BigDecimal((BigInteger) x);
		} else {
			// Any other Number type, such as Byte, yields null rather than an exception.
			return null;
		}
	}

	/**
	 * Complex numbers are not implemented with BigDecimal, so null is returned.
	 */
	public Object createNumber(Complex value)
			throws ParseException {
		return null;
	}

	/**
	 * BigDecimal is immutable, so these shared instances can be handed out on every call.
	 */
	final static BigDecimal TWO = new BigDecimal("2");
	final static BigDecimal MINUSONE = new BigDecimal("-1");

	/**
	 * Returns a BigDecimal of -1.
	 */
	public Object getMinusOne() {
		return MINUSONE;
	}

	/**
	 * Returns a BigDecimal of 0.
	 */
	public Object getZero() {
		return BigDecimal.ZERO;
	}

	/**
	 * Returns a BigDecimal of 1.
	 */
	public Object getOne() {
		return BigDecimal.ONE;
	}

	/**
	 * Returns a BigDecimal of 2.
	 */
	public Object getTwo() {
		return TWO;
	}

	public void init(Jep j) {
		//do nothing
	}
	
	/**
	 * Returns the math context, which may be null.
	 */
	public MathContext getMathContext() {
		return mc;
	}

	/**
	 * Sets the math context, which may be null.
	 * @param mc
	 *            the new math context
	 */
	public void setMathContext(MathContext mc) {
		this.mc = mc;
	}

}
