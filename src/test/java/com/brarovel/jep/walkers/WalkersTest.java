/*
 * Parses expressions with Jep and runs them through the serializer, the tree analyzer and the
 * prefix dumper, checking that a serialized tree reads back to the same text and that the counts
 * and the dump match.
 */
package com.brarovel.jep.walkers;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.brarovel.jep.Jep;
import com.brarovel.jep.parser.Node;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

/** The tree walkers on parsed expressions. */
class WalkersTest {

	private final Jep jep = new Jep();

	@Test
	void serializerRoundTrip() throws Exception {
		jep.addVariable("x", 3.0);
		Node n = jep.parse("sin(x)*2+\"s\"==1");
		ExpressionSerializer es = new ExpressionSerializer(jep);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try(ObjectOutputStream oos = new ObjectOutputStream(bytes)) {
			es.serialize(oos, n);
		}
		// Reading the tree back must leave the variable x the parser resolved at 3.0, which is
		// checked after the read.
		Node back = es.deserialize(new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())));
		assertEquals(jep.toString(n), jep.toString(back));
		assertEquals(3.0, jep.getVariableValue("x"));
	}

	@Test
	void treeAnalyzerCounts() throws Exception {
		// x*2+1 has five nodes: + and * as the two functions, x as the one variable, 2 and 1 as
		// the constants; a depth of 2 counts the levels from the + root down to x.
		assertEquals("Nodes 5 depth 2 Funs 2 Vars 1 Const 2", new TreeAnalyzer().analyze(jep.parse("x*2+1")).toString());
	}

	@Test
	void prefixTreeDumper() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new PrefixTreeDumper(new PrintStream(out, true)).walk(jep.parse("cos(x*2)+1"));
		// Each level indents one more space, and the trailing empty string makes the joined text
		// end with a line separator after the last node.
		assertEquals(String.join(System.lineSeparator(), "Operator \"+\"", " Function \"cos\"", "  Operator \"*\"",
				"   Variable: \"x\"", "   Constant: 2.0", " Constant: 1.0", ""), out.toString());
	}
}
