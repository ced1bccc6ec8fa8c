package com.quavilio.util.exception;

/**
 * Is told of the errors that occur in the classes it is registered for in the
 * <code>ExceptionObserverMap</code>.
 */
public interface ExceptionObserver {

	/**
	 * Handles an error.
	 *
	 * @param msg message describing the error
	 * @param e the exception that occurred
	 * @param context the object the error relates to
	 */
	void notifyError(String msg, Exception e, Object context);
}
