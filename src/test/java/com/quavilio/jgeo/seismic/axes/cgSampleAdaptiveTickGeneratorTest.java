/*
 * Checks that cgSampleAdaptiveTickGenerator spaces ticks over 8..404 at a step that grows as
 * pixels per millisecond shrink, and that the first tick inside the data has type 1.
 */
package com.quavilio.jgeo.seismic.axes;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The time axis of a section: ticks at a nice step about 50 pixels apart. */
class cgSampleAdaptiveTickGeneratorTest {

	private static List<Double> ticks(cgSampleAdaptiveTickGenerator g, double pixelsPerMs) {
		// Both ranges are 8..404, so the ticks run from the first step multiple above 8 up to 400.
		g.reset(8, 404, 8, 404, pixelsPerMs);
		List<Double> ticks = new ArrayList<>();
		while (g.hasNext()) {
			g.next();
			ticks.add(g.getTickPosition());
		}
		return ticks;
	}

	@Test
	void ticksFollowTheScale() {
		cgSampleAdaptiveTickGenerator g = new cgSampleAdaptiveTickGenerator(50, 8);
		assertEquals(List.of(50.0, 100.0, 150.0, 200.0, 250.0, 300.0, 350.0, 400.0), ticks(g, 1));
		g.reset(8, 404, 8, 404, 1);
		g.next();
		assertEquals(1, g.getTickType(), "the first tick inside the data");
		// At 1 px/ms a 50 ms step puts the ticks 50 px apart; at 0.25 px/ms a 200 ms step keeps
		// them 50 px apart.
		assertEquals(List.of(200.0, 400.0), ticks(g, 0.25));
	}
}
