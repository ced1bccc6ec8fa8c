package com.quavilio.util.text;

import java.awt.Toolkit;
import java.text.DecimalFormat;

/**
 * Contains the bounds, upper and lower, for the Integer.
 *
 *
 */

public class BoundedIntegerFieldDocument extends IntegerFieldDocument{

	private int minBound = 0;
	private int maxBound = 0;
	private boolean hasMinBound = false;
	private boolean hasMaxBound = false;
	
	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 4636662800581875321L;
	  
	  
	/**
	 * Sets the bounds for this document with a {@code minimum} and a {@code maximum}.
	 *
	 * @param minimum The minimum allowed value
	 * @param maximum The maximum allowed value
	 */
	public void setBounds(int minimum, int maximum) {
		// An inverted pair is ignored silently and earlier bounds stay. Equal bounds are allowed.
		if(minimum > maximum) return;
		minBound = minimum;
		maxBound = maximum;
		hasMinBound = true;
		hasMaxBound = true;
	}

	/**
	 * Sets the value for the {@code minimum} bound.
	 *
	 * @param minimum The minimum allowed value
	 */
	public void setMinBound(int minimum) {
		// Compared against the maximum only when one has been set.
		if(hasMaxBound && (minimum > maxBound)) return;
		minBound = minimum;
		hasMinBound = true; 
	}

	/**
	 * Sets the value for the {@code maximum} bound.
	 *
	 * @param maximum The maximum allowed value
	 */
	public void setMaxBound(int maximum) {
		// Compared against the minimum only when one has been set.
		if(hasMinBound && (maximum < minBound)) return;
		maxBound = maximum;
		hasMaxBound = true; 
	}
  
	@Override
	 protected boolean checkBoundary( String str, int offset) {
		 
		 boolean boundCheck = true; //passes unless a bound is violated
	     
		 if(hasMinBound || hasMaxBound) {
			 
			 try {
		            long value = 0;
		            String curTotal = "";
		            
		          //Here we get the total string to add to this document, ie start at zero, and go to the length of everything
					if (this.getLength() > 0) {
						curTotal = this.getText(0, this.getLength());
					}

					String strCopy = curTotal;

					//inserting the string where it needs to be, at the beginning, middle, or end
					if (offset == 0) {
						strCopy = str + curTotal;
					}
					
					// This else also covers offset 0 on a non-empty document, and gives the same
					// text as the branch above.
					if (offset == this.getLength()) {
						strCopy = curTotal + str;
					}
					
					else {
						strCopy = curTotal.substring(0, offset) + str + curTotal.substring(offset, this.getLength());
					}
		            
					DecimalFormat df = new DecimalFormat();
		            // Parsing stops at the decimal separator, so "12.9" is checked as 12.
		            df.setParseIntegerOnly(true); 
		            Number num = df.parse(strCopy);
		            
		            // longValue() keeps text beyond the int range intact, so it is compared
		            // against the bounds without wrapping.
		            value = num.longValue(); 
		            
		           if(hasMinBound) {
		    		   // A partial non-negative entry below the minimum may still grow past it
		    		   // as more digits are typed, so only negative values are rejected here.
		    		   if(value < minBound && value < 0) {
		                   Toolkit.getDefaultToolkit().beep();
		                   boundCheck = false; //the number is out of boundaries
		               }
		    	   }
		           
		           if(hasMaxBound) {
		        	   if(value > maxBound) {
		                   Toolkit.getDefaultToolkit().beep();     
		                   boundCheck = false; //the number is out of boundaries
		        	   }
		           }
		             
		        } catch(Exception ex) {
		            // Also reached for candidate text with no leading number, such as a lone minus
		            // sign.
		            boundCheck = false; //adding the new string broke the required format, so get outta here!
		        }
		 }

		 return boundCheck; 
		 
	 }
}
