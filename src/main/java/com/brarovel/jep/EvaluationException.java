package com.brarovel.jep;

/**
 * Exception that is thrown by evaluate methods if the
 * expression could not be evaluated.
 * 
 *
 * @see Evaluator 
 * @see ParseException
 */
public class EvaluationException extends ParseException {
    /**
     * Because this extends ParseException, a handler for ParseException also catches evaluation
     * failures.
     */
    private static final long serialVersionUID = 1L;
    /** Creates an exception without a message.
     * @see ParseException#ParseException() */
    public EvaluationException() {
        super();
    }

    /** Creates an exception with the given message.
     * @see ParseException#ParseException(String) */
    public EvaluationException(String s) {
        super(s);
    }

}
