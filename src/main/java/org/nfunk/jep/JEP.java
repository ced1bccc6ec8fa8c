package org.nfunk.jep;

import com.brarovel.jep.FunctionTable;
import com.brarovel.jep.Jep;
import com.brarovel.jep.NumberFactory;
import com.brarovel.jep.OperatorTable;
import com.brarovel.jep.ParseException;
import com.brarovel.jep.Parser;
import com.brarovel.jep.PostfixMathCommandI;
import com.brarovel.jep.VariableTable;
import com.brarovel.jep.parser.Node;
import com.brarovel.jep.standard.Complex;
import com.brarovel.jep.standard.StandardFunctionTable;
import com.brarovel.jep.walkers.PrefixTreeDumper;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * <p>
 * Title: Java Math Expression Parser JEP
 * </p>
 *
 * @deprecated Use <code> {@link Jep}</code> instead.
 * 
 *             This class wraps the new version of JEP with the old API.
 */
@Deprecated
public class JEP {
	/** hold the actual interpreter object */
	private Jep jep;

	protected ArrayList<String> errorList;

	/**
	 * Tree from the last parseExpression call. It is null after a failed parse, so
	 * getValueAsObject returns null without evaluating anything.
	 */
	private Node topNode;

	protected boolean traverse = false;

	public JEP() {
		jep = new Jep();
		errorList = new ArrayList<String>();
	}

	/**
	 * A null number factory leaves the default one from the new Jep in place.
	 */
	public JEP(boolean tr, boolean allowUndeclaredVars, boolean implicitMul,
			NumberFactory nf) {
		jep = new Jep();
		errorList = new ArrayList<String>();
		traverse = tr;
		jep.setAllowUndeclared(allowUndeclaredVars);
		jep.setImplicitMul(implicitMul);
		if (nf != null) {
			jep.setComponent(nf);
		}
	}

	public void initSymTab() {
		jep.getVariableTable().clear();
	}

	public void initFunTab() {
		jep.getFunctionTable().clear();
	}

	/**
	 * adds all standard (default) functions to the parser.
	 */
	public void addStandardFunctions() {
		// Sets a new standard table in place of the current function table, so call this before
		// addFunction rather than after it.
		jep.setComponent(new StandardFunctionTable());
	}

	public void addStandardConstants() {
		jep.addStandardConstants();
	}

	public void addComplex() {
		// Binds "i" to the complex value 0 + 1i, so expressions can write imaginary parts such as
		// 3+2*i.
		addVariable("i", 0, 1);
	}

	public void addFunction(String name, PostfixMathCommandI pmc) {
		jep.addFunction(name, pmc);
	}

	/**
	 * adds a complex variable with the given real and imaginary parts to the
	 * symbol table and returns its value.
	 */
	public Complex addVariable(String name, double re, double im) {
		Complex cmp = new Complex(re, im);
		addVariable(name, cmp);
		return cmp;
	}

	public void addVariable(String name, Object var_val) {
		jep.addVariable(name, var_val);
	}

	public Object getVarValue(String name) {
		System.out.println("getVarValue: " + name + "(" + jep.getVariable(name).hashCode() + ")"); 
		return jep.getVariable(name).getValue();
	}

	public void setTraverse(boolean traverse) {
		this.traverse = traverse;
	}

	public boolean getTraverse() {
		return traverse;
	}

	public void setImplicitMul(boolean allow) {
		jep.setImplicitMul(allow);
	}

	public boolean getImplicitMul() {
		return jep.getImplicitMul();
	}

	public void setAllowUndeclared(boolean allow) {
		jep.setAllowUndeclared(allow);
	}

	public boolean getAllowUndeclared() {
		return jep.getAllowUndeclared();
	}

	/**
	 * parses an expression. If an error occured it can be retrieved via
	 * 
	 * @see #getErrorInfo() or indirectly by using
	 * @see #getValue() or
	 * @see #getValueAsObject()
	 */
	public Node parseExpression(String expStr) {
		StringReader strReader = new StringReader(expStr);
		try {
			// The error list is reset on each parse, so getErrorInfo reports only this parse and
			// any evaluations that follow it.
			errorList.clear();
			topNode = jep.parse(strReader);
			if (hasError())
				topNode = null;
		} catch (Throwable e) {
			topNode = null;
			if (e instanceof ParseException)
				errorList.add(((ParseException) e).getMessage());
			else
				errorList.add("Syntax error");
		}

		// If the dump walk fails, an error is added but topNode is kept. hasError is then true,
		// yet the tree can still be evaluated.
		if (traverse && !hasError()) {
			PrefixTreeDumper pt = new PrefixTreeDumper();
			try {
				pt.walk(topNode);
			} catch (Exception e) {
				errorList.add(e.getMessage());
			}
		}

		return topNode;
	}

	/**
	 * evaluates the expression and returns the value as double. If a complex
	 * value with a non-zero imaginary part had been calculated, or any
	 * non-numerical object had been evaluated, this method will return
	 * <code>Double.NaN</code>
	 * 
	 * @see #getValueAsObject()
	 */
	public double getValue() {
		Object res = getValueAsObject();
		if (res == null)
			return Double.NaN;
		// A complex result with a zero imaginary part collapses to its real part. For example,
		// 3+0i gives 3.0 and 3+2i gives NaN.
		if (res instanceof Complex) {
			Complex res_cmp = (Complex) res;
			if (res_cmp.im() != 0.0)
				return Double.NaN;
			else
				return res_cmp.re();
		}
		if (res != null && res instanceof Number) {
			return ((Number) res).doubleValue();
		}
		return Double.NaN;
	}

	/**
	 * evaluates the expression and returns the value as <code>Complex</code> If
	 * any non-numerical object had been evaluated this method will return
	 * <code>null</code>
	 * 
	 * @see #getValueAsObject()
	 */
	public Complex getComplexValue() {
		Object res = getValueAsObject();
		if (res == null)
			return null;
		if (res instanceof Complex) {
			return (Complex) res;
		}
		if (res instanceof Number) {
			// A plain number is widened to a complex value with a zero imaginary part. For
			// example, 2 becomes (2.0, 0).
			return new Complex(((Number) res).doubleValue(), 0);
		}
		return null;
	}

	/**
	 * evaluates the expression and returns the value as object. If an error
	 * occured this method will return <code>null</code>.
	 * 
	 * @see #getValue() to get a value of type double or NaN if the parsed
	 *      expression had been of other type then a number or the value was a
	 *      ComplexNumber with imaginery part != 0
	 * 
	 * @see #getComplexValue()
	 */
	public Object getValueAsObject() {
		if (topNode == null)
			return null;
		Object res = null;
		// Evaluation errors are appended without clearing the list, so repeated failing calls pile
		// up messages until the next parse.
		try {
			res = jep.evaluate(topNode);
		} catch (ParseException e) {
			errorList.add("Error during evaluation: " + e.getMessage());
			return null;
		} catch (RuntimeException evalErr) {
			errorList.add(evalErr.getClass().getName() + ": "
					+ evalErr.getMessage());
			return null;
		}
		return res;
	}

	public boolean hasError() {
		return !errorList.isEmpty();
	}

	public String getErrorInfo() {
		// Each message ends with a newline. With no errors the result is null, not an empty
		// string.
		if (hasError()) {
			String buffer = "";
			Iterator iter = errorList.iterator();
			while (iter.hasNext()) {
				buffer += iter.next() + "\n";
			}
			return buffer;
		}

		return null;
	}

	public VariableTable getSymbolTable() {
		return jep.getVariableTable();
	}

	public FunctionTable getFunctionTable() {
		return jep.getFunctionTable();
	}

	public NumberFactory getNumberFactory() {
		return jep.getNumberFactory();
	}

	public OperatorTable getOperatorSet() {
		return jep.getOperatorTable();
	}

	public Parser getParser() {
		return jep.getParser();
	}

}
