package com.quavilio.jgeo.seismic.view.internal.view;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.quavilio.jcarnac2d.util.cgRect;

import java.awt.geom.Point2D;

import org.junit.jupiter.api.Test;

/** Screen-to-model lookup of a section: trace and sample under a model point, for each direction. */
class cgModelFromMouseTest {

	@Test
	void traceAndSampleForEachDirection() {
		cgRect data = new cgRect(0, 0, 10, 400);
		Point2D.Double p = new Point2D.Double(3.7, 120);

		cgModelFromMouse leftToRight = cgModelFromMouseFactory.getInstanceOfModelFromMouse(1);
		assertEquals(3, leftToRight.getTraceId(p, data));
		assertEquals(120, leftToRight.getSampleValue(p, data));
		Point2D.Double outside = new Point2D.Double(15, 500);
		assertEquals(10, leftToRight.getTraceId(outside, data));
		assertEquals(400, leftToRight.getSampleValue(outside, data));

		// right to left: the traces run from the right edge
		cgModelFromMouse rightToLeft = cgModelFromMouseFactory.getInstanceOfModelFromMouse(2);
		assertEquals(6, rightToLeft.getTraceId(p, data));
		assertEquals(120, rightToLeft.getSampleValue(p, data));
	}
}
