/*
 * Exercises the deprecated JEP wrapper: evaluation with standard functions and a variable, complex
 * arithmetic with the imaginary unit i, and the reporting of a syntax error. Each test gets a
 * fresh JEP from the field initializer, because JUnit creates a new instance per test method.
 */
package org.nfunk.jep;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brarovel.jep.standard.Complex;

import org.junit.jupiter.api.Test;

/** The old API wrapper. */
@SuppressWarnings("deprecation")
class JEPTest {

	private final JEP jep = new JEP();

	@Test
	void evaluatesWithStandardFunctions() {
		jep.addStandardFunctions();
		jep.addVariable("x", 2.0);
		jep.parseExpression("sin(x)^2+cos(x)^2");
		assertFalse(jep.hasError());
		// sin²x + cos²x is 1 for any x, and the 1e-15 tolerance allows for rounding.
		assertEquals(1.0, jep.getValue(), 1e-15);
	}

	@Test
	void evaluatesComplexNumbers() {
		jep.addComplex();
		jep.parseExpression("(1+2*i)*i");
		// (1+2i)·i = i + 2i² = -2 + i.
		assertEquals(new Complex(-2, 1), jep.getComplexValue());
	}

	@Test
	void reportsSyntaxErrors() {
		jep.parseExpression("1+");
		assertTrue(jep.hasError());
		assertEquals("Unexpected end of input\n\n", jep.getErrorInfo());
		// After a failed parse, getValue gives NaN rather than throwing.
		assertTrue(Double.isNaN(jep.getValue()));
	}
}
