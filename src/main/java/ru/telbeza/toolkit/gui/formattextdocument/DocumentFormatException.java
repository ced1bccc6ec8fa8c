package ru.telbeza.toolkit.gui.formattextdocument;

/**
 * Exception launch in the system for a bad format typed by the user
 * 
 */
public class DocumentFormatException extends Exception {

	/**
	 * Construct a new exception with no detail message.
	 */
	public DocumentFormatException() {
		super();
	}

	/**
	 * The message reaches ManageDocumentFormatException handlers, e.g. the length-limit text built
	 * by FixedLengthAndNaturePlainDocument.
	 */
	public DocumentFormatException(String s) {
		super(s);
	}

	public DocumentFormatException(Throwable exception) {
		super(exception);
	}

	public DocumentFormatException(String s, Throwable exception) {
		super(s, exception);
	}
}
