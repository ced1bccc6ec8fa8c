package com.quavilio.util.text;

import java.text.DecimalFormat;
import java.text.ParsePosition;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

public class FloatFieldDocument extends TextFieldDocument{
	
	private static final long serialVersionUID = -1137134118154460882L;

	/**
	 * Constructs an empty {@code FloatFieldDocument}.
	 */
	public FloatFieldDocument() {
		super();
	} 

	
	/**
	 * Constrains the contents of the document to float values.
	 * 
	 * Only alow one instance of the decimal point and only allow one
	 * instance of the minus sign. Additionally, if a minus sign is 
	 * present, it must be the first character in the string.
	 *   
	 * @param str The string to insert
	 * @param offset The offset to insert the string
	 */
	@Override
	protected boolean checkFormat(String str, int offset) {
	
		// Read once per call. When it is nonzero, the loop below does not skip a minus or
		// separator, so the digit test rejects them, and only the first character of str is
		// examined.
		int skipFlag = TextFieldDocument.skipFlag;
		
		DecimalFormat df = new DecimalFormat();
		// The separator and minus sign come from the default locale, so the accepted characters
		// change with it.
		char sep = df.getDecimalFormatSymbols().getDecimalSeparator();
		char minus = df.getDecimalFormatSymbols().getMinusSign();

		// Returns true at once when the document is not empty and the text after the insert
		// parses whole as a finite number. Other text reaches the character scan below.
		try {
			if (getLength() > 0) {
				//get the current string, and add on the new string to be examined
				String total = new StringBuilder(getText(0, getLength())).insert(offset, str).toString();
				ParsePosition pos = new ParsePosition(0);
				df.setGroupingUsed(false);
				Number n = df.parse(total, pos);
				if (n != null && pos.getIndex() == total.length()
						&& !Double.isNaN(n.doubleValue()) && !Double.isInfinite(n.doubleValue())) {
					return true; //we don't wanna deal with anything
				}
			}
		} catch (Exception ex) {
			//the string doesn't fit perfectly, but it's okay
			//we just need to potentially exclude the minus sign and dot out
		}

		//flags stating if positive or negative
		boolean dotIn = false;
		boolean minusIn = false;

		int len = getLength();

		try {
			// If the current text cannot be read, both flags stay false.
			if (len != 0) {
				//get the current string, and add on the new string to be examined
				String curTotal = getText(0, getLength());

				//nothing may be placed in front of a leading minus sign
				if (offset == 0 && curTotal.charAt(0) == minus && !str.isEmpty()) {
					return false;
				}

				dotIn = curTotal.indexOf(sep) != -1;  
				minusIn = curTotal.indexOf(minus) != -1; 
			}
		} catch (BadLocationException e) { }

		//check each character one by one, makes sure it's all good
		for (int i = 0; i < str.length(); i++) {
			char ch = str.charAt(i);

			// A minus is accepted only for an insert at offset 0, and only while the text holds no
			// minus yet.
			if (ch == minus && !minusIn && offset == 0) {
				minusIn = true;
				if (skipFlag == 0) continue;
			} 
			if (ch == sep && !dotIn) {
				dotIn = true;
				if (skipFlag == 0) continue;
			} 
			if (!Character.isDigit(ch)) {
				return false;
			}
			if (skipFlag != 0) break;
				  
		}
		return true;
	}

	  /**
	   * Inserts a string into this document at the offset specified
	   * if it will be a float value or will lead to a float value.
	   *
	   * @param offset the starting offset >= 0
	   * @param str the string to insert
	   * @param a the attributes for the inserted content
	   * @exception BadLocationException  the given insert is not an allowed position
	   */
	@Override
	public void insertString(int offset, String str, AttributeSet a)
          throws BadLocationException {

        //check against boundaries, the bounded subclass will handle boundcheck
        super.insertString(offset, str, a);

	}

}
