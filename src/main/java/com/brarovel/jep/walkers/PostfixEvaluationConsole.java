/*
 * Evaluates each parsed expression with a PostfixEvaluator and prints the result, or only the
 * exception message on failure.
 */
package com.brarovel.jep.walkers;

import com.brarovel.jep.ParseException;
import com.brarovel.jep.parser.Node;
import com.brarovel.jepexamples.consoles.Console;

public class PostfixEvaluationConsole extends Console {

	private static final long serialVersionUID = 1L;
	PostfixEvaluator pfe;

	public static void main(String[] args) {
		new PostfixEvaluationConsole().run(args);
	}

	@Override
	public void initialise() {
		super.initialise();
		// One evaluator serves every equation; evaluate clears its stack first.
		pfe = new PostfixEvaluator();
	}

	public void processEquation(Node n) throws ParseException {
		try {
			Object o = pfe.evaluate(n);
			System.out.println(o);
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
	}

}
