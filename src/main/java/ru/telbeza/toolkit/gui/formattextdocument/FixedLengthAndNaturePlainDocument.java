package ru.telbeza.toolkit.gui.formattextdocument;

import java.awt.Toolkit;

import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Document which must have the maximal length and the nature of the id
 * 
 */
public class FixedLengthAndNaturePlainDocument extends PlainDocument {

	/**
	 * Maximum number of character in the document
	 */
	private int maxLengthInDocument_;

	/**
	 * Manager to launch the desire exception
	 */
	private ManageDocumentFormatException documentException_ = null;

	/**
	 * Class using verifyFormat method to verify that the string insert in the
	 * document is good or not.
	 */
	private VerifyFormatMethod verifyMethod_;

	/**
	 * Object indicating if the document handle an integer, a float, a double a
	 * short, or a long
	 */
	private Object natureOfString_;

	/**
	 * Boolean indicating if the element in the document must be positiv
	 */
	private Boolean isPositiv_;

	/**
	 * Default constructor of FixedLengthAndNaturePlainDocument
	 * 
	 * @param maxLength
	 *            number max of character in the document
	 * @param objectType
	 *            object associated with this document
	 */

	public FixedLengthAndNaturePlainDocument(int maxLength, Object objectType) {
		super();
		maxLengthInDocument_ = maxLength;
		natureOfString_ = objectType;
		// Negative values are accepted until setObjectPositiv(true) is called.
		isPositiv_ = Boolean.FALSE;
		verifyMethod_ = new VerifyFormatTreatment();
	}

	/**
	 * @param offset
	 *            offset in the document to insert the string
	 * @param s
	 *            string to insert
	 * @param a
	 *            Attributes to set the document
	 */

	public void insertString(int offset, String s, AttributeSet a) {

		// A null or empty insert skips both checks and inserts an empty string through the
		// superclass.
		if (s != null && !s.equals("")) {
			int stringLength = s.length();

			// The length limit is checked first. An insert that is too long is refused with a beep
			// and never reaches the format check.
			if ((this.getLength() + stringLength) > maxLengthInDocument_) {
				Toolkit.getDefaultToolkit().beep();
				DocumentFormatException e = new DocumentFormatException(
						"Cannot write more than " + maxLengthInDocument_ + " characters");
				// Without a registered handler, a rejection is signalled only by the beep.
				if (documentException_ != null) {
					documentException_.treatmentDocumentFormatException(e);
				}
			}

			else {
				try {
					// The verifier gets the sign rule and the insert offset. A
					// DocumentFormatException refuses the whole string, and nothing is inserted.
					verifyMethod_.isGoodFormat(this.natureOfString_, s, this.isPositiv_,
							new Integer(offset));
				} catch (DocumentFormatException formatException) {
					Toolkit.getDefaultToolkit().beep();
					if (documentException_ != null) {
						documentException_
								.treatmentDocumentFormatException(formatException);
					}
					return;
				}

				try {
					super.insertString(offset, s, a);
				} catch (BadLocationException e) {
					e.printStackTrace();
				}
			}
		} else {
			try {
				super.insertString(offset, "", a);
			} catch (BadLocationException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * @param chng
	 *            event describing the removed part of the document
	 *            <p>
	 *            Test if the string removed in the document is a "." or not
	 *            </p>
	 */

	protected void removeUpdate(AbstractDocument.DefaultDocumentEvent chng) {
		String stringRemoved = null;
		try {
			// The removed span is still in the document at this point, so its text can be read.
			stringRemoved = chng.getDocument().getText(chng.getOffset(),
					chng.getLength());
		} catch (BadLocationException e1) {

			Toolkit.getDefaultToolkit().beep();
			DocumentFormatException exception = new DocumentFormatException(
					"You cannot remove this string");
			if (documentException_ != null) {
				documentException_
						.treatmentDocumentFormatException(exception);
			}
		}
		if (stringRemoved != null) {
			if (stringRemoved.indexOf('.') >= 0) {
				// A removal containing '.' tells the verifier that a decimal point may be
				// typed again.
				verifyMethod_.setDecimalExist(false);
			}
		}
	}

	/**
	 * Give the exception manager associated with the document
	 * 
	 * @param exception
	 *            exception manager associated with this document
	 */

	public void setDocumentException(ManageDocumentFormatException exception) {
		this.documentException_ = exception;
	}

	/**
	 * Set the value of the boolean isPositiv_
	 * 
	 * @param isPositiv
	 *            true or false
	 */

	public void setObjectPositiv(boolean isPositiv) {
		this.isPositiv_ = new Boolean(isPositiv);
	}

	/**
	 * Give the value of the boolean isPositiv_
	 * 
	 * @return the boolean isPositiv
	 */
	public boolean isObjectPositiv() {
		// isPositiv_ is set in the constructor, so it is never null here.
		return this.isPositiv_.booleanValue();
	}

	public int getMaxLengthInDocument() {
		return maxLengthInDocument_;
	}

	public void setMaxLengthInDocument(int i) {
		maxLengthInDocument_ = i;
	}
}
