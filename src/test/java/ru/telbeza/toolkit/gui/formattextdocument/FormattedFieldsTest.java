/*
 * Exercises the formatted text fields by typing into them one character at a time, so each
 * keystroke passes through the field's document and can be refused. The asserts then read the
 * field text and its typed value. They cover sign handling, length limits, decimal and exponent
 * input, initial text, and the message of a refused insertion.
 */
package ru.telbeza.toolkit.gui.formattextdocument;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;

import ru.telbeza.toolkit.gui.formattextdocument.validators.ConstrainedDocument;

class FormattedFieldsTest {

	/** Types each character at the caret, as the keyboard does; refused characters are dropped. */
	private static void type(JTextComponent field, String keys) {
		// Before each key the caret moves to the end, so the keys append in order whatever the
		// caret did after the previous one.
		for (char c : keys.toCharArray()) {
			field.setCaretPosition(field.getDocument().getLength());
			field.replaceSelection(String.valueOf(c));
		}
	}

	@Test
	void numberFieldsKeepOnlyWhatTheirPatternAndLengthAllow() {
		IntegerTextField integer = new IntegerTextField(3);
		// With a length of 3, 'a' and '.' are refused, and '3' and '4' no longer fit. The minus
		// counts toward the three characters, so "-12" remains.
		type(integer, "-1a2.34");
		assertEquals("-12", integer.getText());
		assertEquals(-12, integer.getValue());

		IntegerTextField positive = new IntegerTextField();
		positive.setOnlyPositiv(true);
		// With positive-only set, the minus is refused and only "42" is typed.
		type(positive, "-42");
		assertEquals(42, positive.getValue());

		FloatTextField decimal = new FloatTextField(8);
		// The second dot and the 'x' are refused, leaving "-1.52".
		type(decimal, "-1.5.2x");
		assertEquals(-1.52f, decimal.getValue());
		DoubleTextField dbl = new DoubleTextField(12);
		type(dbl, "2.25");
		assertEquals(2.25, dbl.getValue());

		StringTextField text = new StringTextField(4);
		type(text, "abcdef");
		assertEquals("abcd", text.getValue());

		IntegerTextField empty = new IntegerTextField();
		type(empty, "-");
		// A lone minus is accepted as text but makes no number, so getValue returns null.
		assertNull(empty.getValue());
	}

	@Test
	void theSignRuleKeepsTheLengthLimit() {
		IntegerTextField integer = new IntegerTextField(3);
		integer.setOnlyPositiv(true);
		// Setting positive-only must not lift the limit: after "123" the fourth and fifth digits
		// are still refused.
		type(integer, "12345");
		assertEquals("123", integer.getText());

		FloatTextField decimal = new FloatTextField(3);
		decimal.setOnlyPositiv(true);
		type(decimal, "12345");
		assertEquals("123", decimal.getText());
	}

	@Test
	void anExponentCanBeTyped() {
		FloatTextField decimal = new FloatTextField(8);
		// An exponent marker is accepted, and so is a minus right after it even with positive-only
		// set: "2.5E-1" gives 0.25.
		type(decimal, "-3.5e2");
		assertEquals(-350f, decimal.getValue());

		FloatTextField positive = new FloatTextField();
		positive.setOnlyPositiv(true);
		type(positive, "2.5E-1");
		assertEquals(0.25f, positive.getValue());
	}

	@Test
	void aRefusedInsertionNamesTheConstraints() {
		// Inserting straight into the document skips the caret path. Three digits against a limit
		// of two throw BadLocationException, whose message lists the constraint chain and ends
		// with the refused text.
		ConstrainedDocument doc = (ConstrainedDocument) new IntegerTextField(2).getDocument();
		BadLocationException e = assertThrows(BadLocationException.class, () -> doc.insertString(0, "123", null));
		assertTrue(e.getMessage().startsWith(
				"Text must comply to this chain of constraints: { "), e.getMessage());
		assertTrue(e.getMessage().endsWith("The following content does not respect this constraint: 123"));
	}

	@Test
	void theGivenTextIsShown() {
		// Text passed to a constructor is shown in the field and read back as its typed value.
		assertEquals(12, new IntegerTextField("12", 5).getValue());
		assertEquals(1.5f, new FloatTextField("1.5", 10, 5).getValue());
		assertEquals("abc", new StringTextField("abc", 5).getValue());
	}
}
