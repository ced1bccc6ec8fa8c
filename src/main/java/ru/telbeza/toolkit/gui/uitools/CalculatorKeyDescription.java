/*
 * Catalogue of calculator keys, each pairing the text shown on the key with the text it
 * contributes to a formula, and with a KeyType that sorts keys into operators, postfix exponents,
 * numbers and actions. Callers read these three values through the getters, and the constants hold
 * no behaviour of their own.
 */
package ru.telbeza.toolkit.gui.uitools;

public enum CalculatorKeyDescription {
	/**
	 * The first constructor argument is the label and the second is the formula fragment, so
	 * EXPONENTIAL shows "exp" but contributes "e^", and SQUARE_ROOTN contributes "^sqrtn^".
	 */
	SIN("sin", "sin", KeyType.MATH_OPERATOR), COS("cos", "cos", KeyType.MATH_OPERATOR), TAN(
			"tan", "tan", KeyType.MATH_OPERATOR), ASIN("asin", "asin",
			KeyType.MATH_OPERATOR), ACOS("acos", "acos", KeyType.MATH_OPERATOR), ATAN(
			"atan", "atan", KeyType.MATH_OPERATOR), SINH("sinh", "sinh",
			KeyType.MATH_OPERATOR), COSH("cosh", "cosh", KeyType.MATH_OPERATOR), TANH(
			"tanh", "tanh", KeyType.MATH_OPERATOR), ASINH("asinh", "asinh",
			KeyType.MATH_OPERATOR), ACOSH("acosh", "acosh",
			KeyType.MATH_OPERATOR), ATANH("atanh", "atanh",
			KeyType.MATH_OPERATOR), LOG("log", "log", KeyType.MATH_OPERATOR), LOG10(
			"log10", "log10", KeyType.MATH_OPERATOR), EXPONENTIAL("exp", "e^",
			KeyType.MATH_OPERATOR), DB("dB", "db", KeyType.MATH_OPERATOR), X_POWER_Y(
			"x^y", "^", KeyType.MATH_OPERATOR), TEN_POWER_X("10^x", "10^",
			KeyType.MATH_OPERATOR), SQUARE("^2", "^2",
			KeyType.FORMULA_EXPONENT), SQUARE_ROOT("sqrt", "sqrt",
			KeyType.MATH_OPERATOR), SQUARE_ROOTN("sqrtn", "^sqrtn^",
			KeyType.FORMULA_EXPONENT), INVERT("1/x", "1/",
			KeyType.MATH_OPERATOR), ABS("abs", "abs", KeyType.MATH_OPERATOR), FACTORIAL(
			"x!", "!", KeyType.FORMULA_EXPONENT), PERCENT("x%", "%",
			KeyType.FORMULA_EXPONENT), DIVIDE("/", "/", KeyType.MATH_OPERATOR), MULTIPLY(
			"*", "*", KeyType.MATH_OPERATOR), SUBSTRACT("-", "-",
			KeyType.MATH_OPERATOR), ADD("+", "+", KeyType.MATH_OPERATOR), PI(
			"PI", "pi", KeyType.NUMBER), ZERO("0", "0", KeyType.NUMBER), ONE(
			"1", "1", KeyType.NUMBER),

	TWO("2", "2", KeyType.NUMBER), THREE("3", "3", KeyType.NUMBER), FOUR("4",
			"4", KeyType.NUMBER), FIVE("5", "5", KeyType.NUMBER), SIX("6", "6",
			KeyType.NUMBER), SEVEN("7", "7", KeyType.NUMBER), EIGHT("8", "8",
			KeyType.NUMBER), NINE("9", "9", KeyType.NUMBER), POINT(".", ".",
			KeyType.NUMBER),

	/**
	 * EQUALS and BACK carry an empty formula because, as ACTION keys, they trigger behaviour
	 * rather than add text.
	 */
	OPENING_BRACKET("(", "(", KeyType.MATH_OPERATOR), CLOSING_BRACKET(")", ")",
			KeyType.MATH_OPERATOR), EQUALS("=", "", KeyType.ACTION), BACK(
			"BACK", "", KeyType.ACTION),

	COMPLEX("CPLX", "( , )", KeyType.MATH_OPERATOR)

	;
	private final String formula;
	/**
	 * Typed as Object so a label need not be a String, though every constant here passes one.
	 */
	private final Object displayUi;
	private final KeyType keyType;

	/**
	 * The parameter order (label, formula, type) differs from the field declaration order, so keep
	 * that order when adding constants.
	 */
	private CalculatorKeyDescription(Object aDisplayUi, String aFormula,
			KeyType aKeyType) {
		displayUi = aDisplayUi;
		formula = aFormula;
		keyType = aKeyType;
	}

	public String getFormula() {
		return formula;
	}

	public Object getDisplayUi() {
		return displayUi;
	}

	public KeyType getKeyType() {
		return keyType;
	}

	public enum KeyType {
		MATH_OPERATOR,

		FORMULA_TERM,

		FORMULA_EXPONENT,

		NUMBER,

		ACTION;
	}
}
