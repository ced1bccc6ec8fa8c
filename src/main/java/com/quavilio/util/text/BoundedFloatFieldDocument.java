package com.quavilio.util.text;

import com.quavilio.util.gui.coloreditor.ColormapEditor;

import java.awt.Toolkit;
import java.text.DecimalFormat;

/**
 * @FILE BoundedFloatFieldDocument.java
 *
 * A Document that is allowed to have floating point values 
 * Optionally, there can be an upper and a lower bound beyond which data cannot be entered. 
 */


public class BoundedFloatFieldDocument extends FloatFieldDocument{
	

	private static final long serialVersionUID = -2085097873842158103L;
	private float minBound = 0;
	private float maxBound = 0;
	private boolean hasMinBound = false;
	private boolean hasMaxBound = false;
	
	/**
	* Constructor for a FloatFieldDocument with boundaries at 0,0.
	*/
	public BoundedFloatFieldDocument() {
		super();

		// A nonzero ColormapEditor.counter at construction raises the static skipFlag. That
		// changes checkFormat for every TextFieldDocument in the JVM, not only this one.
		if(ColormapEditor.counter != 0)
				  TextFieldDocument.skipFlag++;
	  
	}
	  
	/**
	* Sets the bounds for this document.
	*
	* @param minimum minimum allowed value
	* @param maximum maximum allowed value
	*/
	public void setBounds(float minimum, float maximum) {
		// An inverted pair is ignored silently and any earlier bounds stay in force. Equal bounds
		// are accepted.
		if (minimum > maximum) return;
		minBound = minimum;
		maxBound = maximum;
		hasMinBound = true;
		hasMaxBound = true;
	}

	/**
	* Sets the value for the minimum.
	*
	* @param minimum minimum allowed value
	*/
	public void setMinBound(float minimum) {
		// The new minimum is compared against the maximum only when a maximum has been set.
		if (hasMaxBound && (minimum > maxBound)) return;
		  
		minBound = minimum;
		hasMinBound = true; 
	}

	/**
	* Sets the value for the max.
	*
	* @param maximum max allowed value
	*/
	public void setMaxBound(float maximum) {
		// The new maximum is compared against the minimum only when a minimum has been set.
		if (hasMinBound && (maximum < minBound)) return;
		  
		maxBound = maximum;
		hasMaxBound = true; 
	}
  
	@Override
	protected boolean checkBoundary(String str, int offset) {
		
		//default to everything passing, no boundary checked
		boolean boundCheck = true;

		if (hasMinBound || hasMaxBound) {
		      
				try {
							  							  
							  float val = 0;
							  String curTotal = "";

							  if (this.getLength() > 0) {
								  curTotal = this.getText(0, this.getLength());
							  }

							  String strCopy = curTotal;

							  
							  // Builds the text as it would read after the insert; e.g. "12" with
							  // "5" at offset 1 becomes "152".
							  strCopy = (offset == 0) ? str + curTotal :
								  (offset == this.getLength()) ? 
									  curTotal + str :
									  curTotal.substring(0, offset) + str +
									  curTotal.substring(offset, this.getLength());


							  DecimalFormat df = new DecimalFormat();

							  Number num;
							  
							  // Text with no leading number, such as a lone minus sign, throws
							  // here and so rejects the insert. Characters after a leading number
							  // are ignored by parse.
							  num = df.parse(strCopy);
							  					 
							  val = num.floatValue();

							 
							  // A partial non-negative entry below the minimum may still grow
							  // past it as more digits are typed, so only negative values are
							  // rejected here.
							  if ((hasMinBound) && (val < minBound) && (val < 0)) {
								  Toolkit.getDefaultToolkit().beep();
								  boundCheck = false;
							  }

							  if ((hasMaxBound) && (val > maxBound)) {
								  Toolkit.getDefaultToolkit().beep();     
								  boundCheck = false;
							  }
							  
						  }
						  catch (Exception ex) {
							  boundCheck = false;
						  }
		}
		
	  return boundCheck;
  }
}
