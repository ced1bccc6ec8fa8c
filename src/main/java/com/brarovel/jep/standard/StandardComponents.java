package com.brarovel.jep.standard;

import com.brarovel.jep.ComponentSet;
import com.brarovel.jep.NodeFactory;
import com.brarovel.jep.PrintVisitor;
import com.brarovel.jep.VariableFactory;
import com.brarovel.jep.VariableTable;
import com.brarovel.jep.parser.StandardParser;
import com.brarovel.jep.walkers.PostfixEvaluator;

/**
 * The components of a new {@link com.brarovel.jep.Jep}: Double numbers, the
 * standard functions and operators, the standard parser and the postfix
 * evaluator.
 */
public class StandardComponents extends ComponentSet {

	public StandardComponents() {
		numFac = new DoubleNumberFactory();
		varFac = new VariableFactory();
		nodeFac = new NodeFactory();
		varTab = new VariableTable();
		funTab = new StandardFunctionTable();
		opTab = new StandardOperatorTable();
		parser = new StandardParser();
		evaluator = new PostfixEvaluator();
		pv = new PrintVisitor();
	}
}
