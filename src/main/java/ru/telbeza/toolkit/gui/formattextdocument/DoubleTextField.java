package ru.telbeza.toolkit.gui.formattextdocument;

import javax.swing.text.Document;

/**
 * Editor for a double which must have the length included in a determined
 * interval. This editor shows a classical JTextField. The value returned is a
 * double or null
 * 
 */
public class DoubleTextField extends FloatTextField {

	public DoubleTextField() {
		super();
	}

	public DoubleTextField(Document doc, String text, int columns, int maxLength) {
		super(doc, text, columns, maxLength);

	}

	public DoubleTextField(int maxLength) {
		super(maxLength);

	}

	public DoubleTextField(int columns, int maxLength) {
		super(columns, maxLength);

	}

	public DoubleTextField(String text, int maxLength) {
		super(text, maxLength);

	}

	public DoubleTextField(String text, int columns, int maxLength) {
		super(text, columns, maxLength);

	}

	/**
	 * @see ru.telbeza.toolkit.gui.formattextdocument.EditorI#getValue()
	 */
	@Override
	public Object getValue() {
		// Returns null for empty text and for partial entries such as '-' or '.', which the float
		// pattern accepts while typing. Parsing uses double precision even though the validators
		// are shared with FloatTextField.
		try {
			Double d = Double.parseDouble(getText());
			return new Double(d.doubleValue());
		} catch (NumberFormatException e) {
			return null;
		}
	}

}
