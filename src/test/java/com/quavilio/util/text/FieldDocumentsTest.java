/*
 * Drives FloatTextField and IntegerTextField through caret moves and replaceSelection, the path
 * keyboard input takes. It checks that their documents refuse text that would not leave a single
 * valid number: letters, a second decimal point, a digit before the minus sign, and input past the
 * length limit. It also covers the documents' numeric insert and read methods, and a bounded
 * document that must accept partial input below its minimum.
 */
package com.quavilio.util.text;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

class FieldDocumentsTest {

	/** Types each character at the caret, as the keyboard does; refused characters are dropped. */
	private static void type(JTextField field, String keys) {
		for (char c : keys.toCharArray()) {
			// The caret goes to the end before each character, so characters append in order; a
			// refused character leaves the length unchanged and the next one still goes to the
			// end.
			field.setCaretPosition(field.getDocument().getLength());
			field.replaceSelection(String.valueOf(c));
		}
	}

	@Test
	void anEmptyFloatFieldTakesOnlyANumber() throws Exception {
		FloatTextField field = new FloatTextField();
		// x is refused and 1 is kept, giving "1".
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

	@Test
	void aFloatFieldKeepsOneNumber() {
		FloatTextField field = new FloatTextField();
		type(field, "1.2");
		field.setCaretPosition(3);
		// Inserting ".5" after "1.2" would add a second point, so the whole insert is refused
		// rather than just part of it.
		field.replaceSelection(".5");
		assertEquals("1.2", field.getText());
		field.setText("-5");
		field.setCaretPosition(0);
		field.replaceSelection("3");
		assertEquals("-5", field.getText());
	}

	@Test
	void anIntegerFieldTakesNoDigitBeforeItsMinus() {
		IntegerTextField field = new IntegerTextField();
		type(field, "-5");
		field.setCaretPosition(0);
		field.replaceSelection("3");
		assertEquals("-5", field.getText());
	}

	@Test
	void theLengthLimitHoldsAfterALongerValueIsSet() {
		FloatTextField field = new FloatTextField();
		// setText places eleven characters and they stay; the typed 2 and 3 are then refused, so
		// typing never extends a value already at or beyond the limit.
		field.setText("12345678901");
		type(field, "23");
		assertEquals("12345678901", field.getText());
	}

	@Test
	void aBoundedFieldTakesAValueTypedFromBelowItsMinimum() {
		BoundedFloatFieldDocument doc = new BoundedFloatFieldDocument();
		doc.setMaxLength(10);
		// Typing 15 passes through 1, which is below the minimum of 10; the document has to accept
		// that step for the full value to be reached.
		doc.setBounds(10, 100);
		FloatTextField field = new FloatTextField(doc);
		type(field, "15");
		assertEquals("15", field.getText());
	}

	@Test
	void getIntRefusesANumberBeyondTheIntRange() throws Exception {
		IntegerFieldDocument doc = (IntegerFieldDocument) new IntegerTextField().getDocument();
		// 4294967297 is 2^32 + 1, above the int maximum of 2147483647, so getInt throws instead of
		// returning a wrapped value.
		doc.insertString(0, "4294967297", null);
		assertThrows(NumberFormatException.class, doc::getInt);
	}
}
