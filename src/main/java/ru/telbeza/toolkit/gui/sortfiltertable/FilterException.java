package ru.telbeza.toolkit.gui.sortfiltertable;

//__________ CLASS

/**
 * Class to create an Exception.
 * 
 */
public class FilterException extends Exception {
	/**
	 * Constructor.
	 * 
	 */
	public FilterException() {

	}

	/**
	 * @param message
	 *            message.
	 */
	public FilterException(String message) {
		// Checked exception raised by filtering; the message is kept by Exception.
		super(message);
	}
}
