/*
 * Clicks the keys of two calculator pads by their labels, writing into a JTextField, and checks
 * the text they build. A Calculator stub counts the parse requests the pads make on "=" or "Add".
 */
package ru.telbeza.toolkit.gui.uitools;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.util.HashMap;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class CalculatorPadsTest {

	/** Parses nothing: counts the requests and hands the field's text as the formula. */
	static class Calculator implements CalculatorI {
		final JTextField field;
		/**
		 * Counts parseFormula calls so a test can check that one key press parsed once.
		 */
		int parsed;

		Calculator(JTextField field) {
			this.field = field;
		}

		public String parseFormula() {
			parsed++;
			return field.getText();
		}

		public String getFormula() {
			return field.getText();
		}
	}

	private static void press(Container pad, String... labels) {
		for (String label : labels) {
			AbstractButton b = button(pad, label);
			// A missing key fails with its label, not with a NullPointerException.
			if (b == null) throw new AssertionError("no key " + label);
			b.doClick();
		}
	}

	private static AbstractButton button(Container c, String label) {
		for (Component child : c.getComponents()) {
			if (child instanceof AbstractButton && label.equals(((AbstractButton) child).getText())) return (AbstractButton) child;
			// Returns the first matching button in depth-first order through nested containers.
			if (child instanceof Container && button((Container) child, label) != null) return button((Container) child, label);
		}
		return null;
	}

	/** On the event thread, where the caret follows what is typed at it. */
	@Test
	void scientificPadWritesAtTheCaretAndEquals() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			JTextField field = new JTextField();
			Calculator calc = new Calculator(field);
			ScientificCalculatorPadPanel pad = new ScientificCalculatorPadPanel(field, calc);
			press(pad, "sin", "(", "7", ")", "*", "PI", "+", "1", "0");
			field.setCaretPosition(field.getText().length() - 1);
			// The text is "sin(7)*pi+10" and the caret sits before the final 0, so "." makes
			// "1.0"; keys write at the caret, not at the end.
			press(pad, ".");
			assertEquals("sin(7)*pi+1.0", field.getText());
			// This selects "sin(7)"; "abs" replaces it and BACK removes its "s".
			field.select(0, 6);
			// A key replaces the selection; BACK removes the character before the caret.
			press(pad, "abs", "BACK");
			assertEquals("ab*pi+1.0", field.getText());
			press(pad, "=");
			assertEquals(1, calc.parsed);
		});
	}

	@Test
	void calculatorPadStoresRecallsAndDeletes() {
		JTextField field = new JTextField();
		JLabel status = new JLabel();
		Calculator calc = new Calculator(field);
		CalculatorPad pad = new CalculatorPad(calc, new HashMap<JButton, String>(), status, field);
		press(pad, "Sin", "7", "x^y", "2");
		assertEquals("sin 7^2", field.getText());
		// STO keeps "sin 7^2", AC clears the field, RCL appends the kept text after "1+", and DEL
		// drops its last character "2".
		press(pad, "STO", "AC", "1", "+", "RCL", "DEL", "Add");
		assertEquals("1+sin 7^", field.getText());
		assertEquals(1, calc.parsed);
	}
}
