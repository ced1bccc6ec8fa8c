package ru.telbeza.toolkit.gui.formattextdocument;

import java.awt.Component;
import java.awt.Dimension;
import java.util.regex.Pattern;

import javax.swing.JTextField;
import javax.swing.text.Document;

import ru.telbeza.toolkit.gui.formattextdocument.validators.ChainedValidator;
import ru.telbeza.toolkit.gui.formattextdocument.validators.ConstrainedDocument;
import ru.telbeza.toolkit.gui.formattextdocument.validators.MaxLengthValidator;
import ru.telbeza.toolkit.gui.formattextdocument.validators.PartialContentValidator;
import ru.telbeza.toolkit.gui.formattextdocument.validators.RegexValidator;

/**
 * Editor for a integer which must have the length included in a determined
 * interval. This editor shows a classical JTextField. The value returned is a
 * integer or null
 * 
 */
public class IntegerTextField extends JTextField implements EditorI {

	/**
	 * Document holding the edited text, constrained by the integer validator
	 */
	private ConstrainedDocument doc_;

	/**
	 * Maximum number of charaters in the editor
	 */
	private int maxLength_;

	/**
	 * Indicates if the integer is positiv or not.
	 */
	private boolean isPositive_ = false;

	/**
	 * Matching pattern for Integer
	 */
	private static final Pattern PARTIAL_INTEGER = Pattern.compile("-?\\d*");

	/**
	 * Matching pattern for positive Integer
	 */
	private static final Pattern PARTIAL_POSITIVE_INTEGER =
			Pattern.compile("\\d*");

	/**
	 * Validator associated with the integer, accept all the integer values
	 */
	private static final PartialContentValidator INTEGER_VALIDATOR = new RegexValidator(PARTIAL_INTEGER, "integer number");

	/**
	 * Validator associated with the integer, accept only positiv integers
	 */
	private static final PartialContentValidator POSITIVE_INTEGER_VALIDATOR = new RegexValidator(PARTIAL_POSITIVE_INTEGER, "positive integer number");

	/**
	 * Give the maximum number of characters - If the maxLength is negative -> An
	 * unlimited number of characters
	 * 
	 * @param maxLength
	 *            maximum number of characters
	 */
	public IntegerTextField(int maxLength) {
		super();
		init(maxLength, false);
	}

	/** Empty Constructor */
	public IntegerTextField() {
		super();
		// The value -1 selects the unlimited-length branch in init.
		init(-1, false);
	}

	/**
	 * Constructor to fix the size of the editor displayed on the screen and the
	 * maximum length of characters in the text
	 * 
	 * @param columns
	 * @param maxLength
	 */
	public IntegerTextField(int columns, int maxLength) {
		super(columns);
		init(maxLength, false);
	}

	/**
	 * Constructor to fix the string editing
	 * 
	 * @param text
	 * @param maxLength
	 */
	public IntegerTextField(String text, int maxLength) {
		super(text);
		init(maxLength, false);
		setText(text);
	}

	/**
	 * Constructor to fix the string editing and the size of the box
	 * 
	 * @param text
	 * @param columns
	 * @param maxLength
	 */
	public IntegerTextField(String text, int columns, int maxLength) {
		super(text, columns);
		init(maxLength, false);
		setText(text);
	}

	/**
	 * Constructor to fix the document, the string edited and the size of the box
	 * 
	 * @param doc
	 * @param text
	 * @param columns
	 * @param maxLength
	 */

	public IntegerTextField(Document doc, String text, int columns, int maxLength) {
		super(doc, text, columns);
		init(maxLength, false);
		setText(text);
	}

	/**
	 * initialize The docuement
	 * 
	 * @param maxLength
	 * @param isPositive
	 */
	private void init(int maxLength, boolean isPositive) {
		this.maxLength_ = maxLength;
		// Named floatValidator, but it holds one of the integer validators. Constructors always
		// pass false here.
		PartialContentValidator floatValidator =
				isPositive ? POSITIVE_INTEGER_VALIDATOR : INTEGER_VALIDATOR;
		// A negative maxLength means no length limit, so only the digit pattern applies. Otherwise
		// the length and pattern validators are chained, e.g. maxLength 3 allows "-12".
		if (maxLength < 0) {
			doc_ = new ConstrainedDocument(floatValidator);
		} else {
			PartialContentValidator maxLengthValidator =
					MaxLengthValidator.getInstance(maxLength);
			ChainedValidator chain =
					ChainedValidator.fromPair(maxLengthValidator, floatValidator);
			doc_ = new ConstrainedDocument(chain);
		}
		// Every constructor ends here, so the field always edits doc_, whatever document the
		// superclass created.
		this.setDocument(doc_);
		// A fixed 150x24 preferred size overrides the width the columns argument would give.
		this.setPreferredSize(new Dimension(150, 24));
	}

	/**
	 * Set just positiv value on the editor (or not)
	 * 
	 * @param isPositiv
	 *            true if just positiv value true or false
	 */
	public void setOnlyPositiv(boolean isPositiv) {
		// The flag is stored so that a later setMaxLength rebuilds with the same sign rule.
		isPositive_ = isPositiv;
		PartialContentValidator signValidator =
				isPositive_ ? POSITIVE_INTEGER_VALIDATOR : INTEGER_VALIDATOR;
		doc_.setValidator(maxLength_ < 0 ? signValidator : ChainedValidator.fromPair(
				MaxLengthValidator.getInstance(maxLength_), signValidator));
	}

	/**
	 * Give the constraint on the integer edited (positive or not)
	 * 
	 * @return the constraint associated with the integer
	 */
	public boolean isOnlyPositiv() {
		return isPositive_;
	}

	/**
	 * Set the max length of the int number editor
	 * 
	 * @param maxLength
	 *            maximum length for the int number editor
	 */
	public void setMaxLength(int maxLength) {
		// This builds and installs a new document, so text typed before the call is not carried
		// over.
		init(maxLength, isPositive_);
	}

	/**
	 * Give the max length of the int number editor
	 * 
	 * @return the max length of the int number editor
	 */
	public int getMaxLength() {
		return maxLength_;
	}

	/**
	 * @see ru.telbeza.toolkit.gui.formattextdocument.EditorI#getValue()
	 */
	@Override
	public Object getValue() {
		try {
			// Returns null for empty text, a lone '-', or digits beyond the int range, e.g.
			// 2147483648, which the digit pattern still accepts.
			Integer f = Integer.parseInt(getText());
			return new Integer(f.intValue());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * @see ru.telbeza.toolkit.gui.formattextdocument.EditorI#setValue(Object)
	 */
	@Override
	public void setValue(Object obj) {
		if (obj != null) {
			// Values with text outside the digit pattern, such as decimals, depend on the document
			// validator.
			this.setText(obj.toString());
		} else {
			this.setText(null);
		}
	}

	/**
	 * @see ru.telbeza.toolkit.gui.formattextdocument.EditorI#getEditorComponent()
	 */
	@Override
	public Component getEditorComponent() {
		return this;
	}

	/**
	 * @see ru.telbeza.toolkit.gui.formattextdocument.EditorI#getClickCountEditing()
	 */
	@Override
	public int getClickCountEditing() {
		// DoubleClick to begin edition
		return 2;
	}
}
