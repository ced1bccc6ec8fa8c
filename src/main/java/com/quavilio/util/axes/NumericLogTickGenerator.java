/*
 * Generates ticks for a logarithmic axis. Position grows by step for each power of base, and
 * origin is chosen so that anchorValue lands at anchorPosition. When the base is a whole number
 * and integerBase is set, each power interval is split into base-1 ticks, valued 1..base-1 times
 * the power and numbered by one flat index. Otherwise only whole powers are produced. reset
 * computes the index range, next turns each index back into a position and value, and getTickType
 * and getTickGrade describe the last tick.
 */
package com.quavilio.util.axes;

import java.util.NoSuchElementException;

public class NumericLogTickGenerator implements TickGenerator {
	
	private double origin;
	private double step;
	
	private double anchorPosition;
	private double anchorValue;
	
	private double base;
	
	// when set and the base is an integer, minor ticks are generated
	// between the powers of the base
	private boolean integerBase;
	
	private double tickPosition;
	private int tickIndex;
	private int nextIndex;
	private int firstIndex;
	private int lastIndex;

	private int firstMajorIndex;
	private int lastMajorIndex;
	
	private double minValue;
	private double maxValue;
	
	private double rangeMin;
	private double rangeMax;

	public NumericLogTickGenerator() {
		this(1);
	}

	public NumericLogTickGenerator(double step) {
		this(step, 0);
	}
	
	public NumericLogTickGenerator(double step, double anchorPosition) {
		this(step, anchorPosition, 10);
	}
	
	public NumericLogTickGenerator(double step, double anchorPosition, double base) {
		this(step, anchorPosition, base, true);
	}

	public NumericLogTickGenerator(double step, double anchorPosition, double base, boolean integerBase) {
		this(step, anchorPosition, base, integerBase, 1);
	}

	/**
	 * Every public constructor passes anchorValue 1, so origin ends up equal to anchorPosition,
	 * because log 1 is 0. Bases at or below 1 are rejected, since their logarithm is zero or
	 * negative and would break the division in logBase.
	 */
	private NumericLogTickGenerator(double step, double anchorPosition, double base, boolean integerBase, double anchorValue) {
	
		if (base <= 1) {
			throw new IllegalArgumentException(errorMessage);
		}
		
		this.step = step;
		this.anchorPosition = anchorPosition;
		this.integerBase = integerBase;
		this.base = base;
		this.anchorValue = anchorValue;
		computeOrigin();
	}

	public void reset(
			double inputMin, double inputMax,
			double rangeMin, double rangeMax, double stepSuggestion) {

		boolean flag = NumericTickGenerator.inverted;
		
		minValue = inputMin;
		maxValue = inputMax;

		this.rangeMin = rangeMin;
		this.rangeMax = rangeMax;
		
		int i;

		if (integerBase && base == Math.round(base)) {
			// startMajor is the power at or below minValue, and endMajor the power at or above
			// maxValue; both limits are positions, not values.
			int startMajor = (int) Math.floor((minValue - origin)/step);
			int endMajor = (int) Math.ceil((maxValue - origin)/step);
			
			// With inverted false, this scans sub-ticks 1..base in startMajor's interval and keeps
			// the first at or above minValue. Example: base 10, step 1, origin 0, minValue 0.5.
			// log10 3 is 0.477, below the limit, and log10 4 is 0.602, so firstMajorIndex is 3,
			// the tick valued 4.
			for (i = 1; i <= base; i++) {
				if (origin + step*(startMajor + logBase(i, base)) >= minValue) {
					firstMajorIndex = (int) (startMajor*(base - 1) + i - 1);
					if (!flag) break;
				}
				if (flag) break;
			}
			// This scans down the interval that ends at endMajor and keeps the last sub-tick at or
			// below maxValue. i = base gives the same index as the next interval's first tick. i =
			// 0 gives log of 0, which is negative infinity, so the test passes there at the
			// latest.
			for (i = (int) base; i >= 0; i--) {
				if (origin + step*(endMajor - 1 + logBase(i, base)) <= maxValue) {
					lastMajorIndex = (int) ((endMajor - 1)*(base - 1) + i - 1);
					if (!flag) break;
				}
				if (flag) break;
			}
			// When inverted is false, this mode returns here, so rangeMin and rangeMax are ignored
			// and ticks cover the whole input range.
			firstIndex = firstMajorIndex;
			lastIndex = lastMajorIndex;
			if (!flag) {
				nextIndex = firstIndex;
				return;
			}
		}

		// Whole-power mode treats the exponent like a linear axis: the visible range is widened to
		// whole steps and then clamped to the input indices.
		firstMajorIndex = (int) Math.ceil((minValue - origin)/step);
		lastMajorIndex = (int) Math.floor((maxValue - origin)/step);
		
		firstIndex = (int) Math.floor((rangeMin - origin)/step);
		lastIndex = (int) Math.ceil((rangeMax - origin)/step);

		if (firstIndex < firstMajorIndex) firstIndex = firstMajorIndex;
		if (lastIndex > lastMajorIndex) lastIndex = lastMajorIndex;
		
		nextIndex = firstIndex;
		
	}

	public boolean hasNext() {
		return nextIndex <= lastIndex;
	}

	public Object next() {
		if (hasNext()) {
			if (integerBase && base == Math.round(base)) {
				int logIndex, logSubIndex;
				// Splits the flat index into the power logIndex and the sub-tick logSubIndex. For
				// negative indices the formula rounds down instead of toward zero. Example: base
				// 10, index -1 gives logIndex -1 and logSubIndex 8, so the value is 9*10^-1 = 0.9
				// at position origin + step*(-1 + log10 9).
				if (nextIndex >= 0) {
					logIndex = nextIndex/(int)(base - 1);
					logSubIndex = nextIndex%(int)(base - 1);
					if (NumericTickGenerator.inverted) {
						logIndex = -(-nextIndex - 1)/(int)(base - 1) - 1;
						logSubIndex = nextIndex - logIndex*(int)(base - 1);
					}
				} else {
					logIndex = -(-nextIndex - 1)/(int)(base - 1) - 1;
					logSubIndex = nextIndex - logIndex*(int)(base - 1);
				}
				tickPosition = origin + step*(logIndex + logBase(logSubIndex + 1, base));
				tickIndex = nextIndex++;
				return new Double((logSubIndex + 1)*Math.pow(base, logIndex));
			} else {
				tickPosition = origin + nextIndex*step;
				tickIndex = nextIndex++;
				// The value is base raised to the index; for example, base 10 and index -2 give
				// 0.01. The position is linear in the index.
				return new Double(Math.pow(base, tickIndex));
			}
		} else {
			throw new NoSuchElementException();
		}
	}

	public double getTickPosition() {
		return tickPosition;
	}

	public int getTickType() {
		if (tickIndex == firstMajorIndex) return 1;
		if (tickIndex == lastMajorIndex) return 3;
		return 2;
	}
	
	public int getTickGrade() {
		if (integerBase && base == Math.round(base)) {
			// Java's % can be negative for negative indices, but it is zero exactly for multiples
			// of base-1. Those are the same indices that next treats as whole powers, and they get
			// grade 1; all others get grade -1.
			int logSubIndex = tickIndex%(int)(base - 1);
			if (logSubIndex == 0) {
				return 1;
			} else {
				return -1;
			}
		} else {
			return 1;
		}
	}
	
	private double logBase(double x, double base) {
		// Change of base: log of x in base b is ln x / ln b, so x = 1 gives 0 and x = 0 gives
		// negative infinity.
		return Math.log(x)/Math.log(base);
	}
	
	private void computeOrigin() {
		// Solves anchorPosition = origin + step*logBase(anchorValue) for origin.
		this.origin = anchorPosition - step*logBase(anchorValue, base);
	}
	
	private static final String errorMessage;
	static {
		errorMessage = decodeString(decodeChars(""));
	}
	
	private static char[] decodeChars(String s) {
		char[] xxxx = s.toCharArray();
		if (xxxx.length == 1) xxxx[0] = (char)(xxxx[0]^71);
		return xxxx;
	}

	private static String decodeString(char[] xxxx) {
		int z = xxxx.length;
		for (int i = 0; i < z; i++) {
			int y = i % 5;
			int j = xxxx[i];
			int k = y == 0 ? 75 : y == 1 ? 36 : y == 2 ? 11 : y == 3 ? 107 : 71;
			xxxx[i] = (char)(j^k);
		}
		String d = new String(xxxx);
		return d.intern();
	}

}
