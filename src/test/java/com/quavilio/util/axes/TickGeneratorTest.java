package com.quavilio.util.axes;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.jupiter.api.Test;

/** Each tick generator swept over a range as an axis does: value@position[type,grade] per tick. */
class TickGeneratorTest {

	static String sweep(TickGenerator g, double from, double to, double visibleFrom, double visibleTo, double length) {
		StringBuilder s = new StringBuilder();
		g.reset(from, to, visibleFrom, visibleTo, length);
		while (g.hasNext()) {
			Object v = g.next();
			String label = v instanceof Date ? new SimpleDateFormat("yyyy-MM-dd").format((Date) v) : String.valueOf(v);
			s.append(label).append('@').append(Math.round(g.getTickPosition() * 1000) / 1000.0)
					.append('[').append(g.getTickType()).append(',').append(g.getTickGrade()).append("] ");
		}
		return s.toString().trim();
	}

	@Test
	void numericTicksEveryIntervalOverTheVisiblePart() {
		assertEquals("0.0@0.0[1,0] 10.0@10.0[2,0] 20.0@20.0[2,0] 30.0@30.0[2,0] 40.0@40.0[2,0] 50.0@50.0[2,0] "
				+ "60.0@60.0[2,0] 70.0@70.0[2,0] 80.0@80.0[2,0] 90.0@90.0[2,0] 100.0@100.0[3,0]",
				sweep(new NumericTickGenerator(10), 0, 100, 0, 100, 5));
		// scrolled: one tick past each visible end, first and last of the range not among them
		assertEquals("20.0@20.0[2,0] 30.0@30.0[2,0] 40.0@40.0[2,0] 50.0@50.0[2,0] 60.0@60.0[2,0]",
				sweep(new NumericTickGenerator(10), 0, 100, 23, 57, 5));
	}

	@Test
	void majorMinorTicksTakeTheMajorWhereBothFall() {
		assertEquals("0.0@0.0[1,1] 25.0@25.0[2,-1] 50.0@50.0[2,1] 75.0@75.0[2,-1] 100.0@100.0[3,1]",
				sweep(new NumericMajorMinorTickGenerator(50, 25), 0, 100, 0, 100, 5));
	}

	@Test
	void adaptiveStepFollowsThePixelsPerUnit() {
		// 50 pixels apart: 5 px a unit gives a step of 10, 1.5 px a unit a step of 50 (30 is not allowed)
		assertEquals(11, sweep(new NumericAdaptiveTickGenerator(50), 0, 100, 0, 100, 5).split(" ").length);
		assertEquals("0.0@0.0[1,0] 50.0@50.0[2,0] 100.0@100.0[3,0]",
				sweep(new NumericAdaptiveTickGenerator(50), 0, 100, 0, 100, 1.5));
	}

	@Test
	void logTicksAreMajorAtThePowersAndMinorBetween() {
		String[] ticks = sweep(new NumericLogTickGenerator(), 0, 3, 0, 3, 100).split(" ");
		assertEquals(28, ticks.length);
		assertEquals("1.0@0.0[1,1]", ticks[0]);
		assertEquals("2.0@0.301[2,-1]", ticks[1]);
		assertEquals("10.0@1.0[2,1]", ticks[9]);
		assertEquals("500.0@2.699[2,-1]", ticks[22]);
		assertEquals("1000.0@3.0[3,1]", ticks[27]);
	}

	@Test
	void dateTicksStepTheCalendarField() {
		Calendar start = new GregorianCalendar(2024, Calendar.JANUARY, 15);
		assertEquals("2024-02-15@1.0[2,0] 2024-03-15@2.0[2,0] 2024-04-15@3.0[3,0]",
				sweep(new DateTickGenerator(start, Calendar.MONTH, 1), 0, 3, 1, 3, 10));
	}

	@Test
	void cyclicTicksSplitEachCycleIntoMinors() {
		// 360 degrees over positions 0..4, a major every quadrant, two minors between; half of it visible
		assertEquals("0.0@0.0[1,1] 30.0@0.333[2,-1] 60.0@0.667[2,-1] 90.0@1.0[2,1] 120.0@1.333[2,-1] "
				+ "150.0@1.667[2,-1] 180.0@2.0[2,1] 210.0@2.333[2,-1]",
				sweep(new CyclicMajorMinorTickGenerator(0, 1, 0, 90, 2), 0, 4, 0, 2, 50));
	}
}
