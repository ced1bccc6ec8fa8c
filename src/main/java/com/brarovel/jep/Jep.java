package com.brarovel.jep;

import com.brarovel.jep.parser.Node;
import com.brarovel.jep.standard.Complex;
import com.brarovel.jep.standard.StandardComponents;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.PrintStream;
import java.io.Reader;
import java.io.Serializable;
import java.io.StringReader;

/**
 * The Top class for the Java Expression Parser(JEP).
 * JEP is a mathematical expression parser and evaluator.
 * <p>
 * Utility to calculate the value of a mathematical expression.
 * Numerous variables and functions are available.<br>
 * Information about variables is held in the {@link VariableTable}.<br>
 * Information about functions is recorded in the {@link FunctionTable}.<br>
 * Different number types are maintained and used by the {@link NumberFactory}.<br>
 * 
 * The evaluation of an expression is done as a three step process
 * <ol>
 * <li> The expression string is parsed using one of the {@link #parse(String)} or 
 * {@link #parse(Reader)} methods which returns an Abstract Syntax Tree
 * typically implemented using a {@link Node} object.
 * <li> The {@link #evaluate(Node)} method uses the {@link Evaluator} to 
 * evaluate the expression and returns an object containing the result of
 * the evaluation.
 * <li> Finally {@link #toString(Node)} uses a {@link PrintVisitor} to convert
 * the expression to a string. {@link #println()} is similar but prints the
 * expression followed by a line break.
 * </ol>
 * 
 *
 * @see VariableTable
 * @see FunctionTable
 * @see NumberFactory
 */
public class Jep implements Serializable {

    private static final long serialVersionUID = 300L;

    /** the number factory */
    protected NumberFactory numFac;

    /** the variable factory */
    protected VariableFactory varFac;

    /** the node factory */
    protected NodeFactory nodeFac;

    /** the variable table */
    protected VariableTable varTab;

    /** the function table */
    protected FunctionTable funTab;

    /** the operator table */
    protected OperatorTable opTab;

    /** The visitor that will convert the node to a string */
    protected PrintVisitor pv;

    /** The last root {@link Node} returned by {@link #parse}  */
    protected Node lastRootNode = null;

    /** The parser for the expression */
    protected Parser parser;

    /** The evaluator for the expression */
    protected Evaluator evaluator;

    /**
     * Flag controlling the insertion of the
     * multiplication operator when a symbol is encountered
     * following either a variable or a constant.
     * true=insertion of the multiplication operator enabled
     * false=insertion disabled (raises syntax error)
     */
    protected boolean implicitMul = true;
    
    /** Flag controlling whether unknown identifiers are parsed as {@link Variable}s. 
     * If true then an unknown identifier is entered into the VariableTable
     * as an undefined variable.
     * false=unknown identifiers not allowed (raises syntax error) */
    protected boolean allowUndeclared = true;
    
    /** Flag controlling whether assignments are allowed
     * true=assignments allowed
     * false=assignments disabled (raises syntax error)
     */
    protected boolean allowAssignment = true;


    /** Creates Jep using the StandardComponents. Implicit multiplication and undefined variables are allowed. */
    public Jep() {
    	// Implicit multiplication, undeclared variables and assignment all start enabled through
    	// the field defaults.
    	this(new StandardComponents());
    }
    
    /** Constructor.
     * 
     */
    public Jep(ComponentSet cset) {
    	// The order of the array does not matter, since setComponents assigns each entry by its
    	// type.
    	this(cset.getComponents());
    }
    
    /** Constructor.
     */
    public Jep(JepComponent[] comps) {
    	setComponents(comps);
    }

    
    /** Configures Jep to use the components included in the array. */
    public void setComponents(JepComponent[] comps) {
    	// Each entry goes to the first matching type in this chain, so an object implementing two
    	// component types fills only the first. A later entry of the same type overwrites an
    	// earlier one. Null entries match nothing and are skipped.
    	for (JepComponent comp : comps) {
			if (comp instanceof NumberFactory)
				numFac = (NumberFactory) comp;
			else if(comp instanceof VariableFactory)
				varFac = (VariableFactory) comp;
			else if(comp instanceof NodeFactory)
				nodeFac = (NodeFactory) comp;
			else if(comp instanceof VariableTable)
				varTab = (VariableTable) comp;
			else if(comp instanceof FunctionTable)
				funTab = (FunctionTable) comp;
			else if(comp instanceof OperatorTable)
				opTab = (OperatorTable) comp;
			else if(comp instanceof Parser)
				parser = (Parser) comp;
			else if(comp instanceof Evaluator)
				evaluator = (Evaluator) comp;
			else if(comp instanceof PrintVisitor)
				pv = (PrintVisitor) comp;
		}   		
    	// init runs on all nine components, so every field must already be set, by this call or an
    	// earlier one, or a NullPointerException follows.
    	reinitializeComponents();
    }
    
    /** Calls init(this) on all of the components.
     * Useful if components were manually changed after a call to setComponents.
     */
    public void reinitializeComponents() {
    	numFac.init(this);
		nodeFac.init(this);
		varFac.init(this);
		varTab.init(this);
		funTab.init(this);
		opTab.init(this);
		parser.init(this);
		evaluator.init(this);
		pv.init(this);
    }
    
    /** Replaces a single component given its key class. */
    public void setComponent(JepComponent comp) {
    	// Only the field matching comp's type is replaced and the others are kept. init still runs
    	// again on all nine.
    	JepComponent[] comps = new JepComponent[1];
    	comps[0] = comp;
    	setComponents(comps);
    }
    

    /** Custom serialization support.
     * Reads the default fields and then reinitializes the components
     * so they are connected to this Jep instance again.
     */ 
    private void readObject(ObjectInputStream in) 
    throws IOException, ClassNotFoundException
    {
    	// The fields are restored first so that init can be called on them.
    	in.defaultReadObject();
    	reinitializeComponents();
    }

    /** returns the number factory */
    public NumberFactory getNumberFactory() {
        return numFac;
    }

    /** returns the Node factory */
    public NodeFactory getNodeFactory() {
    	return nodeFac;
    }
    
    /** returns the Variable factory */
    public VariableFactory getVariableFactory() {
    	return varFac;
    }

    /** returns the Function table */
    public FunctionTable getFunctionTable() {
        return funTab;
    }

    /** returns the Operator table */
    public OperatorTable getOperatorTable() {
        return opTab;
    }
    
    /** returns the Variable table */
    public VariableTable getVariableTable() {
    	return varTab;
    }

    /** returns the Parser */
    public Parser getParser() {
    	return parser;
    }
    
    /** returns the Evaluator */
    public Evaluator getEvaluator() {
    	return evaluator;
    }
    
    /** returns the PrintVisitor */
    public PrintVisitor getPrintVisitor() {
    	return pv;
    }

    /** Adds a new variable to the symbol table.
     *  @param name The name of the variable
     *  @return the Variable that was added */
    public Variable addVariable(String name) {
        return varTab.addVariable(name);
    }

    /** Adds a new variable to the symbol table and sets its value.
     *  @param name The name of the variable
     *  @param value The value of the variable
     *  @return the Variable that was added */
    public Variable addVariable(String name, Object value) {
        return varTab.addVariable(name, value);
    }

    /** Adds a new variable to the symbol table and sets its value.
     *  @param name The name of the variable
     *  @param value The value of the variable
     *  @return the Variable that was added
     */
    public Variable addVariable(String name, double value) {
        // Stored as a Double, not created through the NumberFactory.
        return varTab.addVariable(name, new Double(value));
    }

    /** Adds a new variable to the symbol table and sets its value.
     *  @param name The name of the  variable
     *  @param re The real part of the value
     *  @param im The imaginary part of the value
     *  @return the Variable that was added */
    public Variable addVariable(String name, double re, double im) {
        // Stored as a Complex whatever NumberFactory is in use.
        return varTab.addVariable(name, new Complex(re, im));
    }

    /** Convenience method to add the constants pi and e to the
     *  VariableTable
     */
    public boolean addStandardConstants() {
        // If creating e fails after pi was added, pi stays in the table and the method still
        // returns false.
        try {
            // Both values go through the NumberFactory, so their type follows that factory.
            varTab.addVariable("pi",numFac.createNumber(Math.PI));
            varTab.addVariable("e",numFac.createNumber(Math.E));
        } catch (ParseException err) {
            return false;
        }
        return true;
    }

    /** Gets the specified Variable from the symbol table.
     *
     * @param  name The name of the variable
     * @return The requested Variable
     */
    public Variable getVariable(String name) {
        return varTab.getVariable(name);
    }

    /** Gets the value of the specified Variable from the symbol table.
     *
     * @param  name The name of the variable.
     * @return The value of the Variable
     */
    public Object getVariableValue(String name) {
        Variable v = varTab.getVariable(name);
        // Null both for an unknown name and for a known variable whose value is null; getVariable
        // tells the two apart.
        if (v != null)
            return v.getValue();
        else
            return null;
    }
    
    /** 
     * Enable or disable assignments.
     * @param b true=assignments allowed, false=assignments disabled
     */
    public void setAllowAssignment(boolean b) {
        allowAssignment = b;
    }
    /** 
     * Is the evaluation of assignments allowed.
     * @return b true=assignments allowed, false=assignments disabled
     */
    public boolean getAllowAssignment() {
        return allowAssignment;
    }

    /** 
     * Enable or disable the evaluation of undeclared variables.
     * @param b true=undeclared variable enabled, false=disabled
     */
    public void setAllowUndeclared(boolean b) {
        allowUndeclared = b;
    }
    /** 
     * Is the evaluation of undeclared variables allowed.
     * @return b true=undeclared variable allowed, false=disabled
     */
    public boolean getAllowUndeclared() {
        return allowUndeclared;
    }
    
    /**
     * Enable or disable the automatic inclusion
     * of the multiplication operator when a symbol
     * is encountered following either a variable or a constant.
     * @param b true=insertion of the multiplication operator enabled, false=insertion disabled
     */
    public void setImplicitMul(boolean b) {
        implicitMul = b;
    }

    /** 
     * Is the automatic inclusion of the multiplication operator enabled?
     * @return b true=automatic inclusion enabled, false=automatic inclusion disabled
     */
    public boolean getImplicitMul() {
        return implicitMul;
    }

    /**
     * Allows the user to add new functions to the parser.
     *
     *@param  str The name of the function.
     *@param  pfmc The PostfixMathCommand to execute
     */
    public PostfixMathCommandI addFunction(String str, PostfixMathCommandI pfmc) {
        // Replaces any function of the same name and returns the replaced one, or null.
        return funTab.addFunction(str, pfmc);
    }

    /** Returns the last rootnode. */
    public Node getLastRootNode() {
        return lastRootNode;
    }

    /**
     * After calling this method, the parser holds the (root) node of the
     * AST (abstract syntax tree).  The reference to this node can be
     * obtained by calling {@link #getLastRootNode}.
     * If this method returns without exception then the expression string
     * was successfully parsed and the parser has an AST.
     * The method throws an exception if the expression had syntax errors.
     * The exception 'e' can be interrogated for information about the
     * parse error.
     *
     * @param expStream  A reader containing the expression that is to be parsed.
     * @exception ParseException  A parser exception
     * @return The root of the AST
     */
    public Node parse(Reader expStream) throws ParseException {
        // lastRootNode changes only when parsing succeeds. After an exception it still holds the
        // previous tree.
        lastRootNode = parser.parse(expStream);
        return lastRootNode;
    }

    /**
     * After calling this method, the parser holds the (root) node of the
     * AST (abstract syntax tree).  The reference to this node can be
     * obtained by calling {@link #getLastRootNode}.
     * If this method returns without exception then the expression string
     * was successfully parsed and the parser has an AST.
     * The method throws an exception if the expression had syntax errors.
     * The exception 'e' can be interrogated for information about the
     * parse error.
     *
     * @param input  A string containing the expression that is to be parsed.
     * @exception ParseException  A parser exception
     * @return The root of the AST
     */
    public Node parse(String input)  throws ParseException {
    	// Wrapped in a StringReader so both forms share one parse path.
    	return parse(new StringReader(input));
    }

    /**
     * Evaluates the last parsed expression and converts the result to a double.
     * Numbers are converted with doubleValue(), booleans become 1.0 or 0.0.
     * <p>
     * Throws an EvaluationException if the result cannot be converted
     * to the double type or if the evaluator has problems evaluating the parse tree.
     * @return the value of the expression as a double.
     */
    public double evaluateD() throws EvaluationException {
    	// Before any successful parse, lastRootNode is null, evaluate returns null, and the
    	// conversion exception below is thrown.
    	Object o = evaluate(lastRootNode);
    	if(o instanceof Number){
    		return ((Number)o).doubleValue();
    	}
    	if(o instanceof Boolean){
    		// true gives 1.0 and false gives 0.0.
    		return new Double(((Boolean)o).booleanValue()?1:0);
    	}
    	// Any other result type, such as a String, ends here.
    	throw new EvaluationException("Result could not be converted to the double type");
    }

    /**
     * Evaluates the rootNode of the parse tree. Any valid expression can be
     * reduced to a single node of the parse tree. To get the value of
     * this expression, pass this node to the <code>evaluate</code> method.
     * <p>
     * Example:
     * Input:  "cos(pi) + 2"
     * Tree: (+ (cos (pi)) (2))
     * Output: "1.0"
     * <p>
     * Use {@link #getLastRootNode} to get the rootNode.
     * Throws and EvaluationException if evaluate has problem evaluating the parse tree.
     * An Evaluation Exception can occur if there is an undefined variable.
     * It can also occur if a functions Evaluate method throws an Exception.
     * @return Object Value of the expression.
     */
    public Object evaluate() throws EvaluationException {
        // Returns null when nothing has been parsed successfully yet.
        return evaluate(lastRootNode);
    }


    /**
     * Evaluates the given node of a parse tree. Any valid expression can be
     * reduced to a single node of the parse tree. To get the value of
     * this expression, pass this node to the <code>evaluate</code> method.
     * <p>
     * Example:
     * Input:  "cos(pi) + 2"
     * Tree: (+ (cos (pi)) (2))
     * Output: "1.0"
     * <p>
     * Returns null if the node is null.
     * Throws and EvaluationException if evaluate has problem evaluating the parse tree.
     * An Evaluation Exception can occur if there is an undefined variable.
     * It can also occur if a functions Evaluate method throws an Exception.
     * @return Object Value of the expression.
     */
    public Object evaluate(Node node) throws EvaluationException {
    	// A null node gives null instead of reaching the evaluator.
    	if(node != null) {
    		return evaluator.evaluate(node);
    	}
    	else {
    		return null;
    	}
    }

    /** Prints the parse tree of the expression onto the specified print stream. */
    public void print(Node node, PrintStream stream) {
        pv.print(node,stream);
    }
    
    /** Prints the parse tree of the expression onto the standard output stream. */
    public void print(Node node) {
    	pv.print(node);
    }

    /** Prints the parse tree of the last expression onto the standard output stream. */
    public void print() {
        // Prints whatever tree the last successful parse left, which is null before any parse.
        pv.print(lastRootNode);
    }

    /** Prints the parse tree of the expression with a carriage return onto the specified print stream. */
    public void println(Node node, PrintStream stream) {
        pv.println(node,stream);
    }
    
    /** Prints the parse tree of the expression with a carriage return onto the standard output stream. */
    public void println(Node node) {
    	pv.println(node);
    }

    /** Prints the parse tree of the last expression with a carriage return onto the standard output stream. */
    public void println() {
        // Prints whatever tree the last successful parse left, which is null before any parse.
        pv.println(lastRootNode);
    }
    
    /** returns a string representing the parse tree. */
    public String toString(Node node) {
        return pv.toString(node);
    }

    /** returns a string representing the parse tree of the last node. */
    public String rootNodeToString() {
        // Converts whatever tree the last successful parse left, which is null before any parse.
        return pv.toString(lastRootNode);
    }
}
