/*
 * An unchecked exception, through IllegalArgumentException, whose message is the caller's text
 * followed by a fixed suffix from msg, or a fixed default text when no argument is given.
 */
package com.quavilio.jcarnac2d.model.attributes;

/**
 * Attribute Readonly Exception.
 */
public class cgReadonlyAttributeException extends IllegalArgumentException {

	private static final long serialVersionUID = -4352511178845692475L;
	/**
	 * Both entries are built once at class load; the no-argument constructor passes msg[0] on, so
	 * msg[1] is appended to it as well.
	 */
	private static final String msg[] = { xorToString(toXorChars("")), xorToString(toXorChars("")) };

	public cgReadonlyAttributeException(String exception) {
		super(exception + msg[1]);
	}

	public cgReadonlyAttributeException() {
		this(msg[0]);
	}

	public String toString() {
		// Returns only the message, without the class name that Throwable.toString puts in front.
		return getMessage();
	}
	
	/**
	 * Uses the same scheme as in cgGraphicAttribute, but the single character is XORed with a
	 * different key.
	 */
	private static char[] toXorChars(String s){
		char[] x = s.toCharArray();
		if(x.length==1)x[0]^='\005';
		return x;
	}
	
	/**
	 * Uses the same position-modulo-5 scheme as in cgGraphicAttribute, with different key
	 * characters.
	 */
	private static String xorToString(char[] s){
		char[] xa = s;
		int xl = xa.length;
		for(int i =0;i<xl;i++){
		    int k = 0;
		    switch(i%5){
		    case 0: k='x'; break;
		    case 1: k='c'; break;
		    case 2: k='2'; break;
		    case 3: k='v'; break;
		    default: k='\005';
		    }
		    xa[i] = (char)(xa[i]^k);
		}
		return new String(xa).intern();
	}	
	
}
