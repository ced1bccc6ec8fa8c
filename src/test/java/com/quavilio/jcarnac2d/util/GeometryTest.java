package com.quavilio.jcarnac2d.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class GeometryTest {

	@Test
	void rectanglesApartIntersectInAnEmptyRectangle() {
		cgRect left = new cgRect(0, 0, 1, 1);
		cgRect right = new cgRect(3, 0, 4, 1);
		assertTrue(left.intersection(right).isEmpty());
		assertTrue(right.intersection(left).isEmpty());
		assertTrue(left.intersection(new cgRect(0, 3, 1, 4)).isEmpty());
		assertEquals(new cgRect(0.5, 0, 1, 1), new cgRect(0, 0, 1, 1).intersection(new cgRect(0.5, -1, 2, 2)));
	}
}
