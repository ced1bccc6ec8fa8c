/*
 * Unchecked exception built only from a message, with a shared static counter starting at zero.
 */
package com.quavilio.util.test;

public class IncompleteTestException extends RuntimeException   {

	public static int count = 0;
    private static final long serialVersionUID = -8230398350023247877L;

    public IncompleteTestException(String message) {
        super(message);
    }

}
