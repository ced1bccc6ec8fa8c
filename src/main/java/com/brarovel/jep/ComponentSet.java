package com.brarovel.jep;

/**
 * Base class for classes which create and intilaise the
 * various JEP components. 
 * 
 *
 * @see Jep
 */
public abstract class ComponentSet {

	/** Creates and initializes a ComponentSet */
	public ComponentSet() {};

	/** The NumberFactory. */
	protected NumberFactory numFac;
	/** The VariableFactory. */
	protected VariableFactory varFac;
	/** The NodeFactory. */
	protected NodeFactory nodeFac;

	/** The VarabletTable. */
	protected VariableTable varTab;
	/** The FuntionTable. */
	protected FunctionTable funTab;
	/** The OperatorTable. */
	protected OperatorTable opTab;

	/** The Parser. */
	protected Parser parser;
	/** The Evaluator. */
	protected Evaluator evaluator;
	/** The PrintVisitor */
	protected PrintVisitor pv;

	/** 
	 * Returns an array containing all the components in the 
	 * currrent set.
	 */
	public JepComponent[] getComponents() {
		// A new array is built on each call, in a fixed order. Fields a subclass left unset appear
		// as null entries, which Jep.setComponents passes over.
		JepComponent[] comps = {
				numFac,
				varFac,
				nodeFac,
				varTab,
				funTab,
				opTab,
				parser,
				evaluator,
				pv
		};
		return comps;
	}
	/** returns the number factory */
	public NumberFactory getNumberFactory() { return numFac; }

	/** returns the Node factory */
	public NodeFactory getNodeFactory() { return nodeFac; }

	/** returns the Variable factory */
	public VariableFactory getVariableFactory() { return varFac; }

	/** returns the Variable table */
	public VariableTable getVariableTable() { return varTab; }

	/** returns the Function table */
	public FunctionTable getFunctionTable() { return funTab; }

	/** returns the Operator table */
	public OperatorTable getOperatorTable() { return opTab; }

	/** returns the Parser */
	public Parser getParser() { return parser; }

	/** returns the Evaluator */
	public Evaluator getEvaluator() { return evaluator; }

	/** returns the PrintVisitor */
	public PrintVisitor getPrintVisitor() { return pv; }
}
