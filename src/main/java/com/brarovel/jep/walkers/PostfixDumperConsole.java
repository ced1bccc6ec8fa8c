/*
 * Round-trips each parsed expression through an ExpressionSerializer into an in-memory byte array
 * and back, then prints the byte count and the rebuilt tree so the two forms can be compared.
 */
package com.brarovel.jep.walkers;

import com.brarovel.jep.ParseException;
import com.brarovel.jep.parser.Node;
import com.brarovel.jepexamples.consoles.Console;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class PostfixDumperConsole extends Console {

	private static final long serialVersionUID = 1L;
	PrefixTreeDumper pfe;

	public static void main(String[] args) {
		new PostfixDumperConsole().run(args);
	}

	@Override
	public void initialise() {
		super.initialise();
		pfe = new PrefixTreeDumper();
	}

	public void processEquation(Node n) throws ParseException {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			// One serializer does both directions; its constructor builds the operator-name table
			// that deserialize needs.
			ExpressionSerializer es2 = new ExpressionSerializer(jep);

			es2.serialize(oos,n);

			// Closing flushes the object stream's buffered data, so the byte array holds the whole
			// serial form.
			oos.close();

			byte[] bb = baos.toByteArray();
			// The count includes the object stream header and the END sentinel byte.
			println("short form "+bb.length);

			ByteArrayInputStream bais = new ByteArrayInputStream(bb);
			ObjectInputStream ois = new ObjectInputStream(bais);
			Node n2;
			n2 = es2.deserialize(ois);
			println(n2);
		} catch (Exception e) {
			System.err.println(e.getMessage());
			e.printStackTrace();
		}
	}

}
