package com.quavilio.util.text;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

class FieldDocumentsTest {

	/** Types each character at the caret, as the keyboard does; refused characters are dropped. */
	private static void type(JTextField field, String keys) {
		for (char c : keys.toCharArray()) {
			field.setCaretPosition(field.getDocument().getLength());
			field.replaceSelection(String.valueOf(c));
		}
	}

	@Test
	void anEmptyFloatFieldTakesOnlyANumber() throws Exception {
		FloatTextField field = new FloatTextField();
		type(field, "x1");
		assertEquals("1", field.getText());

		FloatFieldDocument doc = (FloatFieldDocument) new FloatTextField().getDocument();
		doc.insertFloat(0, 1234.5f, null);
		assertEquals(1234.5f, doc.getFloat());
	}

	@Test
	void insertIntWritesTheNumberWithoutGrouping() throws Exception {
		IntegerFieldDocument doc = (IntegerFieldDocument) new IntegerTextField().getDocument();
		doc.insertInt(0, 12345, null);
		assertEquals("12345", doc.getText(0, doc.getLength()));
	}
}
