/*
 * Runs Jep with other parsers, operator sets, number types and evaluators installed through
 * setComponent or setComponents. Each test starts from a fresh Jep held in a field, swaps
 * components in, then parses and evaluates small expressions and checks the values returned.
 */
package com.brarovel.jep;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.brarovel.jep.bigdecimal.BigDecFunctionTable;
import com.brarovel.jep.bigdecimal.BigDecNumberFactory;
import com.brarovel.jep.bigdecimal.BigDecOperatorTable;
import com.brarovel.jep.configurableparser.ConfigurableParser;
import com.brarovel.jep.configurableparser.matchers.StringTokenMatcher;
import com.brarovel.jep.misc.ExtendedOperatorSet;
import com.brarovel.jep.parser.ASTConstant;
import com.brarovel.jep.parser.Node;
import com.brarovel.jep.reals.RealEvaluator;
import com.brarovel.jep.standard.Complex;
import com.brarovel.jep.walkers.PostfixEvaluator;

import java.math.BigDecimal;
import java.math.MathContext;

import org.junit.jupiter.api.Test;

/** Jep with components swapped for the other ones in the tree. */
class ComponentsTest {

	private final Jep jep = new Jep();

	private Object eval(String expr) throws Exception {
		return jep.evaluate(jep.parse(expr));
	}

	@Test
	void configurableParser() throws Exception {
		jep.setComponent(new ConfigurableParser());
		jep.addVariable("x", 3.0);
		// The line starting with # is skipped, so the value is 2*3+1+6 = 13.
		assertEquals(13.0, eval("# comment\n2x+1+2*3"));
	}

	@Test
	void singleQuotedStrings() throws Exception {
		ConfigurableParser parser = new ConfigurableParser();
		// Inserted at index 0, so this matcher is tried before the parser's other token matchers.
		parser.getTokenMatchers().add(0, StringTokenMatcher.singleQuoteStringMatcher());
		jep.setComponent(parser);
		assertEquals("ab", eval("'a'+'b'"));
		// The escaped quote ends the string early only if not escaped; the backslash stays in the
		// returned value.
		assertEquals("it\\'s", eval("'it\\'s'"));
	}

	@Test
	void extendedOperatorSet() throws Exception {
		jep.setComponent(new ExtendedOperatorSet());
		jep.addVariable("x", 3.0);
		// The factorial of 3 comes back as a Long (6), while 50% is 50/100 = 0.5.
		assertEquals(6L, eval("3!"));
		assertEquals(0.5, eval("50%"));
		assertEquals(1.0, eval("x>0?1:2"));
		// the new operators take keys after the standard ones
		assertNull(jep.getOperatorTable().getRange());
	}

	@Test
	void ternaryRules() throws Exception {
		jep.setComponent(new ExtendedOperatorSet());
		jep.addVariable("x", -3.0);
		assertEquals(4.0, eval("x<0 ? 1+3 : 2"));
		// With x = -3, the first test and the nested x<-5 are both false, so the last branch gives
		// 3+4 = 7.
		assertEquals(7.0, eval("x>0 ? 1 : x<-5 ? 2 : 3+4"));
		assertEquals(20.0, eval("10*(x<0 ? 2 : 3)"));
		// The colon between the branches is missing, so parsing fails.
		assertThrows(ParseException.class, () -> jep.parse("x>0 ? 1 2"));
		// The nested conditional in the else branch is printed without its parentheses, and
		// constants are printed as doubles.
		assertEquals("x<0.0?1.0:x>0.0?2.0:3.0", jep.toString(jep.parse("x<0?1:(x>0?2:3)")));
	}

	@Test
	void bigDecimalTables() throws Exception {
		MathContext mc = MathContext.DECIMAL64;
		jep.setComponents(new JepComponent[] {new BigDecNumberFactory(mc), new BigDecFunctionTable(mc), new BigDecOperatorTable(mc)});
		// DECIMAL64 keeps 16 significant digits, hence exactly sixteen threes.
		assertEquals(new BigDecimal("0.3333333333333333"), eval("1/3"));
	}

	@Test
	void realEvaluator() throws Exception {
		jep.setComponent(new RealEvaluator());
		// atan2(1,1) is pi/4, so times 4 gives pi within 1e-15.
		assertEquals(Math.PI, (Double) eval("atan2(1,1)*4"), 1e-15);
	}

	@Test
	void postfixEvaluator() throws Exception {
		// Evaluates a tree from the default parser; precedence gives 1+6 = 7.
		assertEquals(7.0, new PostfixEvaluator().evaluate(jep.parse("1+2*3")));
	}

	@Test
	void nodeFactoryFoldsConstants() throws Exception {
		NodeFactory nf = jep.getNodeFactory();
		// Passing the add operator with two constant children yields one constant node holding
		// 3.0, not an operator node.
		ASTConstant c = nf.buildConstantNode(jep.getOperatorTable().getAdd(), nf.buildConstantNode(1.0), nf.buildConstantNode(2.0));
		assertEquals(3.0, c.getValue());
	}

	@Test
	void complexArithmetic() throws Exception {
		jep.addVariable("z", 1, 2);
		// With z = 1+2i, z*z = 1+4i-4 = -3+4i, and 1/z = (1-2i)/5 = 0.2-0.4i.
		assertEquals(new Complex(-3, 4), eval("z*z"));
		assertEquals(new Complex(0.2, -0.4), eval("1/z"));
		// 0.5 lies below 1, so acosh gives the purely imaginary i*acos(0.5).
		Complex w = (Complex) eval("acosh(0.5)");
		assertEquals(0, w.re(), 1e-15);
		assertEquals(Math.acos(0.5), w.im(), 1e-15);
		// each inverse function undone by its function: sinh w = sin(iw)/i, cosh w = cos(iw), tanh w = (e^2w-1)/(e^2w+1)
		Complex z = new Complex(0.3, 0.4), i = new Complex(0, 1), one = new Complex(1, 0);
		Complex e2 = z.atanh().add(z.atanh()).exp();
		Complex[] back = {z.asin().sin(), z.acos().cos(), z.atan().sin().div(z.atan().cos()),
				z.asinh().mul(i).sin().div(i), z.acosh().mul(i).cos(), e2.sub(one).div(e2.add(one))};
		for(int k=0; k<back.length; ++k) {
			assertEquals(z.re(), back[k].re(), 1e-12, "function " + k);
			assertEquals(z.im(), back[k].im(), 1e-12, "function " + k);
		}
	}
}
