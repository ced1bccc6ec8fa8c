/*
 * Exercises Jep's public API with its default parser, operators and evaluator. The tests cover
 * constants, variables, assignment, user functions, parse rules, printing, errors and
 * serialization. Each test uses a fresh Jep and mostly goes through eval, which parses and then
 * evaluates one expression string.
 */
package com.brarovel.jep;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brarovel.jep.functions.PostfixMathCommand;
import com.brarovel.jep.parser.Node;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StringReader;
import java.util.Arrays;
import java.util.Stack;

import org.junit.jupiter.api.Test;

/** The main API of Jep with the standard components. */
class JepTest {

	private final Jep jep = new Jep();

	private Object eval(String expr) throws Exception {
		return jep.evaluate(jep.parse(expr));
	}

	@Test
	void parsesAndEvaluatesWithConstants() throws Exception {
		jep.addStandardConstants();
		jep.parse("cos(pi)+2");
		// evaluate with no argument uses the last parsed tree; cos(pi)+2 = -1+2 = 1.
		assertEquals(1.0, jep.evaluate());
	}

	@Test
	void readsVariables() throws Exception {
		jep.addVariable("x", 3.0);
		assertEquals(9.0, eval("x^2"));
	}

	@Test
	void assignsToVariables() throws Exception {
		jep.addVariable("x", 3.0);
		// The assignment creates y and also returns the assigned value, 2*3 = 6.
		assertEquals(6.0, eval("y=2*x"));
		assertEquals(6.0, jep.getVariableValue("y"));
	}

	@Test
	void multipliesImplicitly() throws Exception {
		jep.addVariable("x", 3.0);
		assertEquals(6.0, eval("2x"));
	}

	@Test
	void refusesUndeclaredVariables() {
		jep.setAllowUndeclared(false);
		ParseException e = assertThrows(ParseException.class, () -> jep.parse("z+1"));
		// With undeclared variables refused, the unknown name fails at parse time, not at
		// evaluation.
		assertTrue(e.getMessage().startsWith("Variable 'z' undefined"), e.getMessage());
	}

	@Test
	void printsTheTree() throws Exception {
		// Constants print as doubles, and precedence needs no parentheses here.
		assertEquals("1.0+2.0*x", jep.toString(jep.parse("1+2*x")));
	}

	@Test
	void callsUserFunctions() throws Exception {
		jep.addFunction("twice", new PostfixMathCommand() {
			{ numberOfParameters = 1; }
			public void run(Stack<Object> s) throws EvaluationException {
				// Pops the single argument and pushes twice its value, so twice(3)+1 = 7.
				s.push(2 * ((Number) s.pop()).doubleValue());
			}
		});
		assertEquals(7.0, eval("twice(3)+1"));
		// numberOfParameters = 1 is checked during parsing, so two arguments are refused before
		// any evaluation.
		assertThrows(ParseException.class, () -> jep.parse("twice(1,2)"));
	}

	@Test
	void parseRules() throws Exception {
		// Subtraction groups left: (10-4)-3 = 3, whereas 10-(4-3) would be 9.
		assertEquals(3.0, eval("10-4-3"));
		// Power groups right: 2^(3^2) = 512, not (2^3)^2 = 64.
		assertEquals(512.0, eval("2^3^2"));
		assertEquals(-6.0, eval("2*-3"));
		assertEquals(14.0, eval("2(3+4)"));
		// Power binds tighter than implicit multiplication: 2*(3^2) = 18, not 36.
		assertEquals(18.0, eval("2(3)^2"));
		// true && false is false, and !1 is false too, so the result is false.
		assertEquals(Boolean.FALSE, eval("1<2 && 2>3 || !1"));
		assertEquals(Boolean.TRUE, eval("\"a\"==\"a\""));
		assertEquals(Boolean.FALSE, eval("1!=2==0"));
		assertEquals(2.0, eval("/* f(x) */ 1+1"));
		assertEquals(3.0, eval("/* a\n b */ 1+2"));
		assertEquals(3.0, eval("/* a\n b */ 1 + /* c */ 2"));
		eval("v=[4,2,3]");
		// Indexing starts at 1, so v[2] is the second element, 2.0.
		assertEquals(2.0, eval("v[2]"));
		// Vectors add element by element: [1+4, 2+5].
		assertEquals(Arrays.asList(5.0, 7.0), eval("[1,2]+[4,5]"));
		for(String bad : new String[] {"1+", "(1", "1)", "1 @ 2", "sin 2"})
			assertThrows(ParseException.class, () -> jep.parse(bad), bad);
		// several statements on one reader
		Parser p = jep.getParser();
		p.restart(new StringReader("x=1; x+1"));
		assertEquals(1.0, jep.evaluate(p.continueParse()));
		assertEquals(2.0, jep.evaluate(p.continueParse()));
		// Once the reader is exhausted, continueParse returns null.
		assertNull(p.continueParse());
	}

	@Test
	void assignmentCanBeRefused() throws Exception {
		jep.setAllowAssignment(false);
		assertThrows(ParseException.class, () -> jep.parse("y=2"));
		// An assignment nested inside an expression is refused too, while == comparisons still
		// parse.
		assertThrows(ParseException.class, () -> jep.parse("1+(y=2)"));
		assertEquals(Boolean.TRUE, eval("1==1"));
	}

	@Test
	void printedTreesParseBackToTheSameValue() throws Exception {
		jep.addVariable("a", 2.0);
		jep.addVariable("b", 3.0);
		for(String expr : new String[] {"-(a+b)", "a-(b-a)", "(a^b)^a", "a^b^a", "(a+b)*(a-b)", "-a^2", "[a,b]"}) {
			Node n = jep.parse(expr);
			String printed = jep.toString(n);
			// With a=2 and b=3, (a^b)^a is 64 and a^b^a is 512, so printing must keep exactly the
			// parentheses that change the value.
			assertEquals(jep.evaluate(n), eval(printed), expr + " printed as " + printed);
		}
	}

	@Test
	void evaluationErrorsLeaveTheEvaluatorUsable() throws Exception {
		// A string times a number fails at evaluation; the next evaluation must still work.
		assertThrows(EvaluationException.class, () -> eval("\"a\"*2"));
		assertEquals(7.0, eval("1+2*3"));
	}

	@Test
	void operatorRelations() {
		OperatorTable ot = jep.getOperatorTable();
		assertTrue(ot.getUMinus().toFullString().contains("root +"), ot.getUMinus().toFullString());
		assertTrue(ot.getMultiply().toFullString().endsWith("distributive over +, distributive over -, distributive over UMinus"),
				ot.getMultiply().toFullString());
	}

	@Test
	void survivesJavaSerialization() throws Exception {
		jep.addVariable("x", 3.0);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try(ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(jep);
		}
		Jep copy = (Jep) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		// The deserialized copy keeps x = 3 and can still parse: 2*3+1 = 7.
		assertEquals(7.0, copy.evaluate(copy.parse("2x+1")));
	}
}
