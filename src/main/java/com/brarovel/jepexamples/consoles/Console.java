package com.brarovel.jepexamples.consoles;

import com.brarovel.jep.Jep;
import com.brarovel.jep.ParseException;
import com.brarovel.jep.parser.Node;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;

/**
 * Base of the console programs. Reads expressions from standard input, one a
 * line, parses each and hands the tree to {@link #processEquation(Node)}.
 * A line that does not parse shows its error. The end of input ends the program.
 */
public abstract class Console implements Serializable {

	private static final long serialVersionUID = 300L;

	/** The Jep instance the expressions are parsed with */
	protected Jep jep;

	/** Creates the Jep instance with the standard constants. */
	public void initialise() {
		jep = new Jep();
		jep.addStandardConstants();
	}

	/** Processes the lines of standard input until its end. */
	public void run(String[] args) {
		initialise();
		BufferedReader br = new BufferedReader(new InputStreamReader(System.in));
		try {
			for(String line = br.readLine(); line != null; line = br.readLine()) {
				try {
					Node n = jep.parse(line);
					// an empty line gives no tree
					if(n != null) processEquation(n);
				} catch (ParseException e) {
					println("Error: " + e.getMessage().trim());
				}
			}
		} catch (IOException e) {
			println("Error: " + e.getMessage());
		}
	}

	/** Does the work of the console on a parsed expression. */
	public abstract void processEquation(Node n) throws ParseException;

	/** Prints a line: a Node as its expression, anything else as its string. */
	public void println(Object o) {
		if(o instanceof Node)
			System.out.println(jep.toString((Node) o));
		else
			System.out.println(o);
	}
}
