/*
 * Keypad panel that edits a shared formula text field. Its buttons are built from a label/fragment
 * table and mapped to their fragments in the caller's lookup map, and a click either appends the
 * fragment or runs a command such as clear, store, recall, delete or evaluate. Evaluation is
 * handed to the supplied CalculatorI, so the pad itself never parses.
 */
package ru.telbeza.toolkit.gui.uitools;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class CalculatorPad extends JPanel implements ActionListener, KeyListener {

	private JLabel status;
	private JTextField text;
	private String memory;
	HashMap lookup;
	private int rows = 9;
	private int columns = 5;
	/**
	 * Entries are read row-major in groups of five, one group per grid row, and each second
	 * element is appended verbatim, so function fragments end in a space and Sin followed by 3
	 * gives "sin 3".
	 */
	private String[][] _button_pad = { { "Sin", "sin " }, { "Cos", "cos " },
			{ "Tan", "tan " }, { "Log", "log " }, { "e^x", "e^" },

			{ "Asin", "asin " }, { "Acos", "acos " }, { "Atan", "atan " },
			{ "Log10", "log10 " }, { "dB", "db " },

			{ "Sinh", "sinh " }, { "Cosh", "cosh " }, { "Tanh", "tanh " },
			{ "Norm", "norm " }, { "Asinh", "asinh " },

			{ "Acosh", "acosh " }, { "Atanh", "atanh " }, { "(", "(" },
			{ ")", ")" }, { "x^y", "^" },

			{ "x", "^2" }, { "x!", "!" }, { "x%", "%" }, { "/", "/" },
			{ "AC", "ac" },

			{ "7", "7" }, { "8", "8" }, { "9", "9" }, { "*", "*" },
			{ "DEL", "del" },

			{ "4", "4" }, { "5", "5" }, { "6", "6" }, { "-", "-" },
			{ "STO", "sto" },

			{ "1", "1" }, { "2", "2" }, { "3", "3" }, { "+", "+" },
			{ "RCL", "rcl" },

			{ "0", "0" }, { ".", "." }, { "PI", "pi" }, { " ", " " },
			{ " ", " " }, };
	CalculatorI calc;

	public CalculatorPad(CalculatorI calc, HashMap<JButton, String> lookup, JLabel status,
			JTextField text) {
		this.lookup = lookup;
		this.status = status;
		this.text = text;
		this.calc = calc;
		setLayout(new GridLayout(rows, columns));
		// Fills the first eight rows (40 buttons) from table entries 0 to 39, with entry i*5+j
		// landing in row i, column j.
		for (int i = 0; i < rows - 1; i++)
			for (int j = 0; j < columns; j++) {
				JButton button = new JButton(_button_pad[i * columns + j][0]);
				button.setMaximumSize(new java.awt.Dimension(37, 27));
				button.addActionListener(this);
				add(button);
				lookup.put(button, _button_pad[i * columns + j][1]);
			}
		// The last row takes only four table entries (40 to 43), which leaves its fifth cell for
		// the Add button.
		for (int k = 0; k < 4; k++) {
			JButton button = new JButton(_button_pad[(rows - 1) * columns + k][0]);
			button.setMaximumSize(new java.awt.Dimension(37, 27));
			button.addActionListener(this);
			add(button);
			lookup.put(button, _button_pad[(rows - 1) * columns + k][1]);
		}
		JButton evaluateB = new JButton("Add");
		lookup.put(evaluateB, "Add");
		evaluateB.addActionListener(this);
		// The key listener is attached only to the Add button, so a key release re-parses only
		// while that button has focus.
		evaluateB.addKeyListener(this);
		add(evaluateB);
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		String append = (String) lookup.get(event.getSource());
		if (append.equals("ac")) {
			status.setText(" ");
			text.setText("");
		} else if (append.equals("sto")) {
			try {
				status.setText(" ");
				// STO keeps the calculator's formula text, not a computed value, and RCL appends
				// it to the end of the field, doing nothing before the first store.
				memory = calc.getFormula();
			} catch (NumberFormatException e) {
				status.setText(e.getMessage());
			} catch (ArithmeticException e) {
				status.setText(e.getMessage());
			}
		} else if (append.equals("rcl")) {
			if (memory != null) {
				text.setText(text.getText() + memory);
			}
		} else if (append.equals("del")) {
			String str = text.getText();
			// This guard stops DEL on an empty field from calling substring with a negative end.
			if (str.length() > 0) {
				text.setText(str.substring(0, str.length() - 1));
			}
		} else if (append.equals("Add")) {
			calc.parseFormula();
		} else {
			text.setText(text.getText() + append);
		}
	}

	@Override
	public void keyTyped(KeyEvent event) {
	}

	@Override
	public void keyPressed(KeyEvent event) {
	}

	@Override
	public void keyReleased(KeyEvent event) {
		calc.parseFormula();
	}

}
