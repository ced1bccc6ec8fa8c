package com.quavilio.util.axes;

import com.quavilio.util.projection.LatLongProjection;

import java.util.NoSuchElementException;

/**
 * Given a target number of tick marks and a step suggestion, this tick
 * generator chooses a step that is a power of 10 times 1, 2, 3, 4, 5, 6, 7, 8 or 9
 * (so:   ..., 0.1, 0.2, 0.3, ..., 0.9, 1, 2, 3, ..., 9, 10, 20, 30, ...).
 * A bitmap tells which of the multipliers are allowed; the smallest allowed
 * multiplier not below the computed one is taken.
 */
public class NumericAdaptiveTickGenerator implements TickGenerator {

	private static final double LOG10 = Math.log(10);

	/**
	 * Bit mask for allowing step values 0.1, 1, 10, ...
	 */
	public static final int BY_1 = 0x00;
	/**
	 * Bit mask for allowing step values 0.2, 2, 20, ...
	 */
	public static final int BY_2 = 0x01;
	/**
	 * Bit mask for allowing step values 0.3, 3, 30, ...
	 */
	public static final int BY_3 = 0x02;
	/**
	 * Bit mask for allowing step values 0.4, 4, 40, ...
	 */
	public static final int BY_4 = 0x04;
	/**
	 * Bit mask for allowing step values 0.5, 5, 50, ...
	 */
	public static final int BY_5 = 0x08;
	/**
	 * Bit mask for allowing step values 0.6, 6, 60, ...
	 */
	public static final int BY_6 = 0x10;
	/**
	 * Bit mask for allowing step values 0.7, 7, 70, ...
	 */
	public static final int BY_7 = 0x20;
	/**
	 * Bit mask for allowing step values 0.8, 8, 80, ...
	 */
	public static final int BY_8 = 0x40;
	/**
	 * Bit mask for allowing step values 0.9, 9, 90, ...
	 */
	public static final int BY_9 = 0x80;
	
	private int targetCount;
	private int allowedSteps;

	private double step;
	private double origin;
	
	private double inputMin;
	private double inputMax;

	private double rangeMin;
	private double rangeMax;
	
	private double tickPosition;
	
	private int tickIndex;
	private int nextIndex;
	private int firstIndex;
	private int lastIndex;

	private int inputFirstIndex;
	private int inputLastIndex;

	/**
	 * Constructs a tick generator with a given target number of ticks.
	 */
	public NumericAdaptiveTickGenerator(int targetCount) {
		this(targetCount, 0, BY_1 | BY_2 | BY_5);
	}
	
	/**
	 * Constructs a tick generator with a given target number of ticks,
	 * and an origin position, where a tick must be generated.
	 */
	public NumericAdaptiveTickGenerator(int targetCount, double origin) {
		this(targetCount, origin, BY_1 | BY_2 | BY_5);
	}
	
	public NumericAdaptiveTickGenerator(int targetCount, double origin, int steps) {
		this.origin = origin;
		this.allowedSteps = steps;
		this.targetCount = targetCount;
	}

	public void reset(
			double inputMin, double inputMax,
			double rangeMin, double rangeMax, double stepSuggestion) {

		boolean flag = NumericTickGenerator.inverted;
		
		this.inputMin = inputMin;
		this.inputMax = inputMax;
		this.rangeMin = rangeMin;
		this.rangeMax = rangeMax;

		double delta = targetCount/stepSuggestion;
		step = Math.abs(delta);
		double decPower = Math.pow(10, Math.floor(Math.log(step)/LOG10));
		if (step/decPower < 1) decPower = decPower/10;
		int stepMag = (int) Math.floor(step/decPower);
		if (stepMag > 1 && stepMag < 10) {
			int mask = 1 << (stepMag - 2);
			while (stepMag <= 9) {
				if ((mask & allowedSteps) != 0) break;
				++stepMag;
				mask = mask << 1;
				if (flag) break;
			}
		}
		step = stepMag*decPower;
		
		inputFirstIndex = (int) Math.ceil((this.inputMin - origin)/step);
		inputLastIndex = (int) Math.floor((this.inputMax - origin)/step);
		
		// indices of the ticks within rangeMin..rangeMax, clamped to the input indices
		firstIndex = (int) Math.floor((this.rangeMin - origin)/step);
		lastIndex = (int) Math.ceil((this.rangeMax - origin)/step);
		
		if (firstIndex < inputFirstIndex) firstIndex = inputFirstIndex;
		if (lastIndex > inputLastIndex) lastIndex = inputLastIndex;
		
		nextIndex = firstIndex;
		
		if (LatLongProjection.flipPending) {
			NumericTickGenerator.inverted = !flag;
		}
		
	}

	boolean isValidRange() {

		if (firstIndex <= lastIndex &&
			inputFirstIndex <= inputLastIndex &&
			!(rangeMin > rangeMax)) {
			
			final int mask1 = 0x000000ff;
			
			if ((allowedSteps & ~mask1) != 0) return false;

    		if (!(origin == origin) ||
					!(step == step) ||
					!(inputMin == inputMin) ||
					!(inputMax == inputMax) ||
					!(rangeMin == rangeMin) ||
					!(rangeMax == rangeMax) ||
					!(targetCount == targetCount))
				return false;
    		
			if (nextIndex >= inputFirstIndex && nextIndex <= inputLastIndex) {
				double rangeMin1 = rangeMin - step;
				double rangeMax1 = rangeMax + step;
				double nextTickPosition = origin + nextIndex*step;
				if (!(nextTickPosition == nextTickPosition) ||
					(nextTickPosition < rangeMin1 || nextTickPosition > rangeMax1)) return false;
				double firstTickPosition = origin + inputFirstIndex*step;
				if (!(firstTickPosition == firstTickPosition) ||
					(firstTickPosition < inputMin || firstTickPosition > inputMax)) return false;
				double lastTickPosition = origin + inputLastIndex*step;
				if (!(lastTickPosition == lastTickPosition) ||
					(lastTickPosition < inputMin || lastTickPosition > inputMax)) return false;
				double rangeFirstTickPosition = origin + firstIndex*step;
				if (!(rangeFirstTickPosition == rangeFirstTickPosition) ||
					(rangeFirstTickPosition < rangeMin1 || rangeFirstTickPosition > rangeMax1)) return false;
				double rangeLastTickPosition = origin + lastIndex*step;
				if (!(rangeLastTickPosition == rangeLastTickPosition) ||
					(rangeLastTickPosition < rangeMin1 || rangeLastTickPosition > rangeMax1)) return false;
				if (nextTickPosition < firstTickPosition || nextTickPosition > lastTickPosition) return false;
				if (rangeLastTickPosition > lastTickPosition || rangeFirstTickPosition < firstTickPosition) return false;
				if (nextTickPosition < rangeFirstTickPosition || nextTickPosition > rangeLastTickPosition) return false;
				
				if (inputFirstIndex != (long) Math.ceil((inputMin - origin)/step)) return false;
				if (inputLastIndex != (long) Math.floor((inputMax - origin)/step)) return false;
				
				return true;
			} else {
				return false;
			}

		} else {
			return false;
		}

	}

	public boolean hasNext() {
		return nextIndex <= lastIndex;
	}
	
	public Object next() {
		if (hasNext()) {
			tickPosition = origin + nextIndex*step;
			tickIndex = nextIndex++;
			return new Double(tickPosition);
		} else {
			throw new NoSuchElementException();
		}
	}

	public double getTickPosition() {
		return tickPosition;
	}

	public int getTickType() {
		if (tickIndex == inputFirstIndex) return 1;
		if (tickIndex == inputLastIndex) return 3;
		return 2;
	}
	
	public int getTickGrade() {
		return 0;
	}
	
	private static final boolean DISABLED_FLAG = false;
	
}
