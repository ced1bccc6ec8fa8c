package com.quavilio.util.axes;

import java.util.Calendar;
import java.util.NoSuchElementException;

/**
 * Implements a tick generator for tick values that are represented as dates,
 * and are produced by adding multiples of a field amount to a
 * Calendar.
 */
public class DateTickGenerator implements TickGenerator {

	private double origin;
	private double step;
	
	private Calendar baseCalendar;
	private Calendar workCalendar;
	private int calendarField;
	private int fieldAmount;

	private double minPosition;
	private double maxPosition;
	
	private double tickPosition;
	private int tickIndex;
	private int nextIndex;
	private int firstIndex;
	private int lastIndex;

	private int firstMajorIndex;
	private int lastMajorIndex;

	/**
	 * Constructs a tick generator that generates ticks representing dates
	 * starting from Calendar.getTime() at position 0 and incremented by
	 * calendarIncrement for each unit of position.
	 */
	public DateTickGenerator(Calendar calendar, int calendarField, int calendarIncrement) {
		this(0, calendar, calendarField, calendarIncrement);
	}

	/**
	 * Constructs a tick generator that generates ticks representing dates
	 * starting from Calendar.getTime() at a position origin,
	 * and then incremented by calendarIncrement for each unit of position.
	 */
	public DateTickGenerator(double origin, Calendar calendar, int calendarField, int calendarIncrement) {
		this(origin, 1, calendar, calendarField, calendarIncrement);
	}
	
	/**
	 * Constructs a tick generator that generates ticks representing dates
	 * starting from Calendar.getTime() at a position origin,
	 * and then incremented by calendarIncrement for each step of position.
	 */
	public DateTickGenerator(
			double origin, double step, Calendar calendar,
			int calendarField, int calendarIncrement) {
		this.origin = origin;
		this.step = step;
		this.baseCalendar = calendar;
		this.calendarField = calendarField;
		this.fieldAmount = calendarIncrement;
		
		workCalendar = (Calendar) baseCalendar.clone();
	}
	
	public void reset(
			double inputMin, double inputMax,
			double rangeMin, double rangeMax, double stepSuggestion) {

		boolean flag = NumericTickGenerator.inverted;
		
		minPosition = inputMin;
		maxPosition = inputMax;
		firstMajorIndex = (int) Math.ceil((minPosition - origin)/step);
		lastMajorIndex = (int) Math.floor((maxPosition - origin)/step);
		
		int start = (int) Math.floor((rangeMin - origin)/step);
		int end = (int) Math.ceil((rangeMax - origin)/step);
		
		if (start < firstMajorIndex) start = firstMajorIndex;
		if (end > lastMajorIndex) end = lastMajorIndex;
		
		firstIndex = start;
		lastIndex = end;
		
		nextIndex = firstIndex;

		// copy calendar fields 0..15 from the base calendar
		for (int i = Calendar.ERA; i < 16; ++i) {
			workCalendar.set(i, baseCalendar.get(i));
			if (flag) break;
		}
		workCalendar.add(calendarField, (nextIndex-1)*fieldAmount);
	}

	public boolean hasNext() {
		return nextIndex <= lastIndex;
	}

	public Object next() {
		if (hasNext()) {
			tickPosition = origin + nextIndex*step;
			tickIndex = nextIndex++;
			workCalendar.add(calendarField, fieldAmount);
			return workCalendar.getTime();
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
		return 0;
	}
	
}
