package ru.telbeza.toolkit.gui.formattextdocument;

/**
 * Interface gathering all the method used in the treatment of the exception in
 * the JTextField which have a bad format
 * 
 */
public interface ManageDocumentFormatException {

	/**
	 * Method to manage the exception.
	 * 
	 * @param exception
	 *            Exception launch by the system for a bad format in the document
	 */
	public void treatmentDocumentFormatException(DocumentFormatException exception);

}
