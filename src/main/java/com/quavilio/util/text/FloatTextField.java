package com.quavilio.util.text;

import javax.swing.JTextField;

/**
 * FloatTextField is a JtextField with a local document that only allows float points to be entered
 * 
 * 
 *
 */
public class FloatTextField extends JTextField{
	private static final long serialVersionUID = 5880278102703429555L;

	/**
	 * Constructs an empty {@code FloatTextField}.
	 */
	public FloatTextField() {
		FloatFieldDocument doc = new FloatFieldDocument();
		// Ten characters at most; at that length further typing beeps and is refused.
		doc.setMaxLength(10);
		setDocument(doc);
	} 
	
	/**
	 * Constructs an {@code FloatTextField} with the specified document
	 * models
	 * 
	 *  @param doc {@code FloatFieldDocument} the document for this textfield
	 */
	public FloatTextField(FloatFieldDocument doc) {
		// The max length stays whatever the caller set on doc. A fresh document's default of 0
		// refuses every insert.
		setDocument(doc);
	} 

}
