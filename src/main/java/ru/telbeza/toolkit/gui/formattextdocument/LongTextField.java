package ru.telbeza.toolkit.gui.formattextdocument;

import javax.swing.text.Document;

/**
 * Editor for a long which must have the length included in a determined
 * interval. This editor shows a classical JTextField. The value returned is a
 * long or null
 * 
 */
public class LongTextField extends IntegerTextField {

	public LongTextField() {
		super();

	}

	public LongTextField(Document doc, String text, int columns, int maxLength) {
		super(doc, text, columns, maxLength);

	}

	public LongTextField(int maxLength) {
		super(maxLength);

	}

	public LongTextField(int columns, int maxLength) {
		super(columns, maxLength);

	}

	public LongTextField(String text, int maxLength) {
		super(text, maxLength);

	}

	public LongTextField(String text, int columns, int maxLength) {
		super(text, columns, maxLength);

	}

	/**
	 * @see ru.telbeza.toolkit.gui.formattextdocument.EditorI#getValue()
	 */
	@Override
	public Object getValue() {
		try {
			// The integer pattern accepts any digit run. Empty text, '-' and values beyond the
			// long range, e.g. 9223372036854775808, give null.
			Long d = Long.parseLong(getText());
			return new Long(d.longValue());
		} catch (NumberFormatException e) {
			return null;
		}
	}

}
