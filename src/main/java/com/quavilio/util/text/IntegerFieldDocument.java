package com.quavilio.util.text;

import java.text.DecimalFormat;

import javax.swing.text.BadLocationException;

/**
 * IntegerFieldDocument is a Document that Constrains entry to
 * {@code integer} inputs
 *
 */
public class IntegerFieldDocument extends TextFieldDocument {

	/**
	 * serialVersionUID 
	 */
	private static final long serialVersionUID = 3391049259737963131L;
	  
	/**
	 * Constructs an empty {@code IntegerFieldDocument}.
	 */    
	public IntegerFieldDocument() {
		super(); 
	} 

	/**
	 * Constrains to Integer values.
	 * 
	 * Only allows one instance of the minus sign.
	 * Moreover, if the minus sign is present then it must be the first char in the string.
	 *
	 * @param str The string to insert
	 * @param offset The offset to insert the string
	 */
	@Override
	protected boolean checkFormat(String str, int offset) {

		// Read once per call. When it is nonzero, a minus is not skipped, so the digit test
		// rejects it, and only the first character of str is checked.
		int skipFlag = TextFieldDocument.skipFlag;

		DecimalFormat df = new DecimalFormat();
		char minus = df.getDecimalFormatSymbols().getMinusSign();

		//boolean for the minus sign, don't want 2 of these, only 1
		boolean minusIn = false;


		// If the current text cannot be read, minusIn stays false.
		try {
			if (getLength() != 0) {
				//get the current string, and add on the new string to be examined
				String curTotal = getText(0, getLength());

				//nothing may be placed in front of a leading minus sign
				if (offset == 0 && curTotal.charAt(0) == minus && !str.isEmpty()) {
					return false;
				}

				//determine if there's a minus sign inside this number
				minusIn = curTotal.indexOf(minus) != -1;
			}
		} catch (BadLocationException e) {
			//just let it go for now
		}

		for (int i = 0; i < str.length(); i++) {
			char ch = str.charAt(i);
			// Accepted only at offset 0, and only while the current text has no minus.
			if (ch == minus && !minusIn && offset == 0) {
				minusIn = true;
				if (skipFlag == 0) continue;
			}
			if (!Character.isDigit(ch)) {
				return false;
			}
			if (skipFlag != 0) break;
			
		}
		return true;
	}



}
