package com.quavilio.util.text;

import javax.swing.JTextField;

/**
 * IntegerTextField is a JtextField with a local document that only allows integers to be entered
 * 
 * 
 */

public class IntegerTextField extends JTextField{
	private static final long serialVersionUID = 392739373226883418L;

	/**
	 * Constructs an empty {@code IntegerTextField}.
	 */
	public IntegerTextField() {
		IntegerFieldDocument doc = new IntegerFieldDocument();
		// Ten characters at most, which still allows ten-digit values outside the int range.
		doc.setMaxLength(10);
		setDocument(doc);        
	} 

	/**
	 * Constructs an {@code IntegetTextField} with the specified document
	 * models
	 * 
	 * @param doc {@code IntegerFieldDocument} the document for this textfield
	 */
	public IntegerTextField(IntegerFieldDocument doc) {
		// The max length stays whatever the caller set on doc. A fresh document's default of 0
		// refuses every insert.
		setDocument(doc);
	} 
}
