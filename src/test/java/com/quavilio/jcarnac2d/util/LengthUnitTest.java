/*
 * Checks cgLengthUnit conversions between inch, millimetre and printer point. It also checks that
 * a unit of another kind is refused: canConvertTo answers false, and both conversion directions
 * throw IllegalArgumentException.
 */
package com.quavilio.jcarnac2d.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.quavilio.jcarnac2d.util.unit.cgLengthUnit;
import com.quavilio.jcarnac2d.util.unit.cgUnit;

import org.junit.jupiter.api.Test;

class LengthUnitTest {

	@Test
	void oneInchIsTwentyFivePointFourMillimetres() {
		assertEquals(25.4, cgLengthUnit.INCH.convertTo(1, cgLengthUnit.MM), 1e-9);
		assertEquals(1.0, cgLengthUnit.INCH.convertFrom(25.4, cgLengthUnit.MM), 1e-9);
		// The tolerance is 0.01 here against 1e-9 above, so the point conversion only has to come
		// out close to 72.
		assertEquals(72.0, cgLengthUnit.INCH.convertTo(1, cgLengthUnit.PRN_POINT), 0.01);
	}

	@Test
	void otherKindsOfUnitAreRefused() {
		// This anonymous unit refuses every conversion itself, so only cgLengthUnit.MM's answers
		// about it are under test.
		cgUnit other = new cgUnit() {
			public String getAbbreviation() { return "s"; }
			public boolean canConvertTo(cgUnit unit) { return false; }
			public double convertTo(double value, cgUnit unit) { return value; }
			public boolean canConvertFrom(cgUnit unit) { return false; }
			public double convertFrom(double value, cgUnit unit) { return value; }
		};
		assertFalse(cgLengthUnit.MM.canConvertTo(other));
		assertThrows(IllegalArgumentException.class, () -> cgLengthUnit.MM.convertTo(1, other));
		assertThrows(IllegalArgumentException.class, () -> cgLengthUnit.MM.convertFrom(1, other));
	}
}
