/*
 * Contract a calculator supplies: its formula text and parsing.
 */
package ru.telbeza.toolkit.gui.uitools;

public interface CalculatorI {

	public String parseFormula();

	public String getFormula();
}
