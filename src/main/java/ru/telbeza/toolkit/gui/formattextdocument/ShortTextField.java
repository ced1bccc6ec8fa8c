package ru.telbeza.toolkit.gui.formattextdocument;

import javax.swing.text.Document;

/**
 * Editor for a short which must have the length included in a determined
 * interval. This editor shows a classical JTextField. The value returned is a
 * short or null
 * 
 */
public class ShortTextField extends IntegerTextField {

	public ShortTextField() {
		super();

	}

	public ShortTextField(Document doc, String text, int columns, int maxLength) {
		super(doc, text, columns, maxLength);

	}

	public ShortTextField(int maxLength) {
		super(maxLength);

	}

	public ShortTextField(int columns, int maxLength) {
		super(columns, maxLength);

	}

	public ShortTextField(String text, int maxLength) {
		super(text, maxLength);

	}

	public ShortTextField(String text, int columns, int maxLength) {
		super(text, columns, maxLength);

	}

	/**
	 * @see ru.telbeza.toolkit.gui.formattextdocument.EditorI#getValue()
	 */
	public Object getValue() {
		try {
			// The integer pattern accepts any digit run, but values outside -32768..32767, such as
			// 40000, give null, as do empty text and '-'.
			Short d = Short.parseShort(getText());
			return new Short(d.shortValue());
		} catch (NumberFormatException e) {
			return null;
		}
	}

}
