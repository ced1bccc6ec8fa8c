/*
 * Registers the standard maths functions under the names that expressions call them by. Each name
 * is paired with a new instance of its function class when the table is built.
 */
package com.brarovel.jep.standard;

import com.brarovel.jep.FunctionTable;
import com.brarovel.jep.functions.Abs;
import com.brarovel.jep.functions.ArcCosine;
import com.brarovel.jep.functions.ArcCosineH;
import com.brarovel.jep.functions.ArcSine;
import com.brarovel.jep.functions.ArcSineH;
import com.brarovel.jep.functions.ArcTanH;
import com.brarovel.jep.functions.ArcTangent;
import com.brarovel.jep.functions.ArcTangent2;
import com.brarovel.jep.functions.Arg;
import com.brarovel.jep.functions.Ceil;
import com.brarovel.jep.functions.Cosine;
import com.brarovel.jep.functions.Sine;

/**
 * Function table filled with the standard functions.
 */
public class StandardFunctionTable extends FunctionTable {

	private static final long serialVersionUID = 300L;

	/**
	 * Every name gets its own entry, so "atan" and "atan2" are distinct functions. "arg" and "abs"
	 * also sit here beside the trigonometric and hyperbolic ones.
	 */
	public StandardFunctionTable() {
		addFunction("abs", new Abs());
		addFunction("acos", new ArcCosine());
		addFunction("acosh", new ArcCosineH());
		addFunction("asin", new ArcSine());
		addFunction("asinh", new ArcSineH());
		addFunction("atan", new ArcTangent());
		addFunction("atanh", new ArcTanH());
		addFunction("atan2", new ArcTangent2());
		addFunction("arg", new Arg());
		addFunction("ceil", new Ceil());
		addFunction("cos", new Cosine());
		addFunction("sin", new Sine());
	}
}
