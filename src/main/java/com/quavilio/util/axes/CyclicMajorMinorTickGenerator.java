/*
 * Generates ticks on a regular grid. Major positions sit at origin + k*majorInterval, and each
 * major interval is split into minorCount+1 equal parts. Every grid point gets one flat index,
 * major*(minorCount+1) + minor. reset turns the input range and the visible range into a first and
 * last index; hasNext and next then walk that range. getTickPosition, getTickGrade and getTickType
 * describe the tick that next returned last. Tick values follow their own scale, valueOrigin and
 * valueInterval, apart from positions.
 */
package com.quavilio.util.axes;

import java.util.NoSuchElementException;

/**
 * Implements a tick generator for a grid with major interval
 * and a given number of subdivisions.	
 */
public class CyclicMajorMinorTickGenerator implements TickGenerator {
	
	private double origin;
	private double majorInterval;
	private double minorInterval;
	
	private int minorCount;
	
	private double valueOrigin;
	private double valueInterval;
	private double minorValueStep;
	private boolean explicitMinorStep;
	
	private double tickPosition;
	private int tickGrade;
	
	private int tickIndex;
	private int nextIndex;
	private int firstIndex;
	private int lastIndex;

	private int majorStartIndex;
	private int majorEndIndex;
	
	public CyclicMajorMinorTickGenerator(double origin, double majorInterval, int minorCount) {
		this(origin, majorInterval, origin, minorCount);
	}
	
	public CyclicMajorMinorTickGenerator(
			double origin, double majorInterval, double valueOrigin, int minorCount) {
		this(origin, majorInterval, valueOrigin, majorInterval, minorCount);
	}
	
	public CyclicMajorMinorTickGenerator(
			double origin, double majorInterval,
			double valueOrigin, double valueInterval, int minorCount) {
		this.minorCount = minorCount;
		this.origin = origin;
		this.majorInterval = majorInterval;
		// Dividing by minorCount+1 puts minorCount minor ticks between majors. For example,
		// majorInterval 10 with minorCount 4 puts a minor tick every 2 units.
		this.minorInterval = majorInterval/(minorCount + 1);
		
		this.valueOrigin = valueOrigin;
		this.valueInterval = valueInterval;
		this.minorValueStep = valueInterval/(minorCount + 1);
		explicitMinorStep = false;
	}

	public CyclicMajorMinorTickGenerator(
			double origin, double majorInterval,
			double valueOrigin, double valueInterval, int minorCount,
			double firstMinorValue, double lastMinorValue) {
		this.minorCount = minorCount;
		this.origin = origin;
		this.majorInterval = majorInterval;
		this.minorInterval = majorInterval/(minorCount + 1);
		
		this.valueOrigin = valueOrigin;
		this.valueInterval = valueInterval;
		// With explicit minor bounds, the step spans lastMinorValue - firstMinorValue. next then
		// returns minorIndex*minorValueStep alone, without the major value added.
		this.minorValueStep = (lastMinorValue - firstMinorValue)/(minorCount + 1);
		explicitMinorStep = true;
	}

	public void reset(
			double inputMin, double inputMax,
			double rangeMin, double rangeMax, double stepSuggestion) {
		
		boolean flag = NumericTickGenerator.inverted;

		// startMajor is the first major at or above inputMin; endMajor is the last major at or
		// below inputMax.
		int startMajor = (int) Math.ceil((inputMin - origin)/majorInterval);
		int endMajor = (int) Math.floor((inputMax - origin)/majorInterval);
		
		// With inverted false, this walks back from startMajor one minor step at a time. At the
		// first grid point below inputMin it stores the index just above it, the lowest tick
		// inside the input range. Example: origin 0, majorInterval 10, minorCount 4, inputMin 3
		// gives startMajor 1. The walk reaches 2, which is below 3, at i=-4, so majorStartIndex is
		// 5-4+1 = 2, at position 4.
		for (int i = 0; i >= -(minorCount + 1); --i) {
			if (origin + startMajor*majorInterval + i*minorInterval < inputMin) {
				majorStartIndex = startMajor*(minorCount + 1) + (i + 1);
				if (!flag) break;
			}
			if (flag) break;
		}

		root : {
			// The same search in reverse: with inverted false, this walks up from endMajor and
			// keeps the index just below the first grid point above inputMax. The result,
			// majorEndIndex, is the highest tick inside the input range.
			for (int i = 0; i <= minorCount + 1; ++i) {
				if (origin + endMajor*majorInterval  + i*minorInterval > inputMax) {
					majorEndIndex = endMajor*(minorCount + 1) + (i - 1);
					if (!flag) break root;
				}
				if (flag) break root;
			}
		}

		// The visible range is first widened outward to whole majors and then clamped to the input
		// majors.
		int start = (int) Math.floor((rangeMin - origin)/majorInterval);
		int end = (int) Math.ceil((rangeMax - origin)/majorInterval);
		
		if (start < startMajor) start = startMajor;
		if (end > endMajor) end = endMajor;
		
		// Unlike the input bounds, this keeps the index of the grid point that lies outside
		// rangeMin (i, not i+1). The same holds for rangeMax below. So one extra tick past each
		// visible edge is produced, unless the input limits remove it.
		for (int i = 0; i >= -(minorCount + 1); --i) {
			if (origin + start*majorInterval + i*minorInterval < rangeMin) {
				firstIndex = start*(minorCount + 1) + i;
				if (!flag) break;
			}
			if (flag) break;
		}
		root : {
			for (int i = 0; i <= minorCount + 1; ++i) {
				if (origin + end*majorInterval  + i*minorInterval > rangeMax) {
					lastIndex = end*(minorCount + 1) + i;
					if (!flag) break root;
				}
				if (flag) break root;
			}
		}
		
		// Clamping to the input indices means ticks outside inputMin..inputMax are never produced.
		if (firstIndex < majorStartIndex) firstIndex = majorStartIndex;
		if (lastIndex > majorEndIndex) lastIndex = majorEndIndex;
		
		
		nextIndex = firstIndex;
	}

	public boolean hasNext() {
		return nextIndex <= lastIndex;
	}

	public Object next() {
		if (hasNext()) {
			tickIndex = nextIndex++;
			// Integer division and remainder split the flat index. With minorCount 4, index 7 is
			// major 1, minor 2, at position origin + majorInterval + 2*minorInterval.
			int majorIndex = tickIndex/(minorCount + 1);
			int minorIndex = tickIndex%(minorCount + 1);
			if (minorIndex == 0) {
				// Major ticks get grade 1 and the value valueOrigin + major*valueInterval; minor
				// ticks below get grade -1.
				tickGrade = 1;
				tickPosition = origin + majorIndex*majorInterval;
				return new Double(valueOrigin + majorIndex*valueInterval);
			} else {
				tickGrade = -1;
				tickPosition = origin + majorIndex*majorInterval + minorIndex*minorInterval;
				if (explicitMinorStep) return new Double(minorIndex*minorValueStep);
				return new Double(valueOrigin + majorIndex*valueInterval + minorIndex*minorValueStep);
			}
		} else {
			throw new NoSuchElementException();
		}
	}

	public double getTickPosition() {
		return tickPosition;
	}

	public int getTickType() {
		// Type 1 marks the lowest tick inside the input range, 3 the highest, and 2 every other
		// tick. When one tick is both, it reports 1.
		if (tickIndex == majorStartIndex) return 1;
		if (tickIndex == majorEndIndex) return 3;
		return 2;
	}
	
	public int getTickGrade() {
		return tickGrade;
	}
	
}
