package com.brarovel.jep.parser;

import com.brarovel.jep.Parser;

/** The start node is the root of an abstract syntax tree.
*/


public class ASTStart extends SimpleNode {

	/**
	 * Constructor
	 * @param id value to identify node
	 */
	public ASTStart(int id) {
		// Adds no state; the root is told apart from other nodes only by its class.
		super(id);
	}

	/**
	 * Constructor
	 * @param p parser
	 * @param id value to identify node
	 */
	public ASTStart(Parser p, int id) {
		super(p,id);
	}

}
