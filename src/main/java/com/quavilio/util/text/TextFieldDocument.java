package com.quavilio.util.text;

import com.quavilio.util.gui.coloreditor.ColormapEditor;

import java.awt.Toolkit;
import java.text.DecimalFormat;
import java.text.ParseException;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Class to do the behind the scenes dirty work of constraining
 * the contents of a document.
 * 
 *
 *
 * @see com.quavilio.util.text.IntegerFieldDocument
 * @see com.quavilio.util.text.BoundedFloatFieldDocument
 */
public class TextFieldDocument extends PlainDocument{
	
	/**
	 * 0 does not mean unlimited. checkLength refuses inserts once the length reaches it, so an
	 * empty document with maxLength 0 refuses every insert.
	 */
	private int maxLength = 0;
	/**
	 * Used by insertFloat and returned by getFloatingPointFormatter, so changing the returned
	 * object changes what insertFloat writes.
	 */
	private DecimalFormat floatingPointFormatter = new DecimalFormat();
	
	 /**
     * serialVersionUID 
     */
    private static final long serialVersionUID = -4216908516564720027L;

    /**
     * Static, so one value governs checkFormat in every float and integer field document.
     * BoundedFloatFieldDocument raises it when ColormapEditor.counter is nonzero.
     */
    public static int skipFlag;

	/**
	 * Constructs an empty {@code TextFieldDocument}.
	 */
	public TextFieldDocument() {
		super();
		floatingPointFormatter.setGroupingUsed(false);
	} 

	
	//===============
	//Getters setters
	//===============
	
	/**
	 * Returns the maxLength.
	 * 
	 * @return int - maxLength
	 */
	public int getMaxLength() {
		return maxLength;
	}

	/**
	 * Sets the maximum length.
	 * 
	 * @param maxLength
	 *            The maxLength to set.
	 */
	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
	}

	/**
	 * Inserts some content into the document.
	 * Inserting content causes a write lock to be held while the
	 * actual changes are taking place.  Observers of this document will 
	 * be notified of the change by a DocumentEvent.
	 * <p>
	 * This method is thread safe, although most Swing methods are not. Please see 
	 * <A HREF="http://docs.oracle.com/javase/tutorial/uiswing/concurrency/index.html">Concurrency
	 *  in Swing</A> for more information.
	 * 
	 * @param offset The starting offset >= 0.
	 * @param str The string to insert
	 * @param a The attributes for the inserted content.
	 * @exception BadLocationException  the given insert position is not a valid 
	 *                  position within the document
	 */
	@Override
	public void insertString(int offset, String str, AttributeSet a)  throws BadLocationException {

		//value that holds the skip flag
		int skipFlag = TextFieldDocument.skipFlag;
		
		// if there's a max length, don't allow anymore characters
		if (!checkLength()) {
			// The checks run in order: length, then format, then bounds. Each failure throws
			// before anything is inserted.
			throw new BadLocationException(str, offset);
		}

		// make sure the string is in the correct format, if not then don't allow it
		if (!checkFormat(str, offset)) {
			throw new BadLocationException(str, offset);
		}
		
		// if we make it here, the string is good to be inputted into the document, but check one more time for bounding
		// a.k.a make sure the document contents can be transformed into a Number that
		// suits the constraints
		if (!checkBoundary(str, offset)) {
			throw new BadLocationException(str, offset);
		}
		
		// call the superclass to handle the insertion
		super.insertString(offset, str, a);
		
		// skipFlag was read before the checks, so ColormapEditor.counter is raised only for an
		// insert that passed all three and was made.
		if (skipFlag != 0) {
        	ColormapEditor.counter++;
        }
	}

	
	/**
	 * Inserts the {@code String} into the document, first checking the boundaries
	 *
	 * @param offset The starting offset >= 0.
	 * @param str The string to insert
	 * @param a The attributes for the inserted content.
	 * 
	 * @exception BadLocationException  the given insert position is not a valid 
	 *                  position within the document
	 */
	private void insertChecked(int offset, String str, AttributeSet a)	throws BadLocationException {

		// if there's a max length, don't allow anymore characters
		if (!checkLength()) {
			// Same three checks as insertString. The text then goes straight to PlainDocument, so
			// subclass overrides of insertString and the ColormapEditor.counter step are skipped.
			throw new BadLocationException(str, offset);
		}
		
		//make sure the string is in the correct format, if not then don't allow it
		if (!checkFormat(str, offset)) {
			throw new BadLocationException(str, offset);
		}
		
		//if we make it here, the string is good to be inputted into the document, but check one more time for bounding
		//a.k.a make sure the document contents can be transformed into a Number that
		//suits the constraints
		if (!checkBoundary(str, offset)) {
			throw new BadLocationException(str, offset);
		}
		
		//call the superclass to handle the insertion
		super.insertString(offset, str, a);
		
	}
	
	
	/**
	 * Inserts the {@code float} into the document, first checking the boundaries
	 * 
	 * @param offset The starting offset >= 0.
	 * @param value The value to be inserted.
	 * @param a The attributes for the inserted content.
	 * 
	 * @exception BadLocationException  the given insert position is not a valid 
	 *                  position within the document
	 */
	public void insertFloat(int offset, float value, AttributeSet a) throws BadLocationException {
		
		// Uses the shared formatter's default pattern without grouping; e.g. 1234.5678f becomes
		// "1234.568" in a US locale.
		insertChecked(offset, floatingPointFormatter.format(value), a);

	}
	
	/**
	 * Inserts the {@code int} into the document, first checking the boundaries
	 * 
	 * @param offset The starting offset >= 0.
	 * @param value The value to be inserted
	 * @param a The attributes for the inserted content.
	 * 
	 * @exception BadLocationException  the given insert position is not a valid 
	 *                  position within the document
	 */
	public void insertInt(int offset, int value, AttributeSet a) throws BadLocationException {
		
		DecimalFormat df = new DecimalFormat();
		// Without grouping, e.g. 12345 becomes "12345", which the format check accepts.
		df.setGroupingUsed(false);
		String temp = df.format(value);
		
		insertChecked(offset, temp, a);

	}
	
	/**
	 * Gets the contents of the document as a float
	 * parse the current textfield contents as a {@code float}
	 * 
	 * @return The float value of the contents of this document
	 */
    public float getFloat() throws NumberFormatException {
    	try {
		    DecimalFormat df = new DecimalFormat();
		    // Parsing stops at the first character it cannot use, so "3.5x" yields 3.5. Empty text
		    // throws a ParseException, which is reported as a NumberFormatException without a
		    // message.
		    Number num = df.parse(getText(0, getLength()));
		    
		    return num.floatValue(); // return the float contained in the text field
		    
		    
		} catch (ParseException ex) {
		    throw new NumberFormatException();
		} catch (BadLocationException e) {
		    throw new NumberFormatException();
		}
	}

    /**
     * Gets the contents of the document as an integer
     * 
     * @return The integer value of the contents of this document contents
     */
	public int getInt() throws NumberFormatException {
		
		try {
		    DecimalFormat df = new DecimalFormat();
		    Number num = df.parse(getText(0, getLength()));
		    
		    // The fraction is dropped, e.g. "3.7" gives 3.
		    long value = num.longValue();
		    if (value > Integer.MAX_VALUE || value < Integer.MIN_VALUE) {
		        throw new NumberFormatException();
		    }
		    return (int) value; // return the int contained in the text field
		    
		    
		} catch (ParseException ex) {
		    throw new NumberFormatException();
		} catch (BadLocationException e) {
		    throw new NumberFormatException();
		}
	}
	

	  /**
	   * Removes some content from the document.
	   * Removing content causes a write lock to be held while the
	   * actual changes are taking place.  Observers of the document are
	   * notified of the change and the nature of the change.
	   * 
	   * @param offs The offset from the beginning >= 0.
	   * @param len The number of characters to remove >= 0.
	   * @exception BadLocationException  the given remove position is not a valid 
	   *                  position within the document
	   */
	@Override
	public void remove(int offs, int len) throws BadLocationException {
		// No length, format or bound check is made on removal. What remains may be text the insert
		// checks would refuse, such as a lone minus sign.
		super.remove(offs, len);
	}
	
	  /**
	   * Clears all of the content on the text parameter of this document.
	   */
	public void clear() {
		
		try {
			//remove everything after position zero from this document
			remove(0, this.getLength());
		} catch (BadLocationException e) {
			// This is a programming error, this should not happen
			StringIndexOutOfBoundsException ex = new StringIndexOutOfBoundsException(e.getMessage());
			// The BadLocationException is kept as the cause so its position details are not lost.
			ex.initCause(e);
			throw ex;
		}

	}
	

	/**
	 * Returns the floatingPointFormatter.
	 * 
	 * @return DecimalFormat - floatingPointFormatter.
	 */
	public DecimalFormat getFloatingPointFormatter() {
		return floatingPointFormatter;
	}
	
	/**
	 * Checks to make sure we dont' add too much to the content string.
	 * 
	 * @return true if there is room to add to the document, false otherwise.
	 */
	protected boolean checkLength() {
		
		// if there's a max length, don't allow anymore characters
		if (this.getLength() >= maxLength) {
			// Only the current length is compared; the length of the incoming string is not
			// counted, so text longer than the limit can still be set into a field with room.
			Toolkit.getDefaultToolkit().beep();
			
			return false;
		}
		
		return true;
	}

	/**
	 * This method will be overridden by subclasses to perform their specific format
	 * restrictions.
	 * 
	 * @param str The string to insert
	 * @param offset The offset to insert the string
	 * 
	 * @return true if the format is correct, false otherwise.
	 */
	protected boolean checkFormat(String str, int offset) {
		// The base hook accepts any text; subclasses override it.
		return true;
	}

	/**
	 * Subclasses should overide this to implement their checking of the boundaries
	 * for the document
	 * 
	 * @param str The string to be added to the document
	 * @param offset the point where the string is to be added
	 * 
	 * @return true if the value falls within the bounds, false otherwise.
	 */
	protected boolean checkBoundary(String str, int offset) {
		// The base hook accepts any value; only the bounded subclasses reject.
		return true;
	}
	
}
