/*
 * Checked exception that GVTPatchSummary throws for a missing Summary file, read errors and
 * unparsable numbers. Each constructor passes its arguments straight to Exception.
 */
package ru.telbeza.toolkit.gct.gvtpatchsummary;

public class GVTPatchSummaryException extends Exception {


    public GVTPatchSummaryException() {

        super();

    }


    public GVTPatchSummaryException(String message) {

        super(message);

    }


    public GVTPatchSummaryException(Throwable cause) {

        super(cause);

    }


    public GVTPatchSummaryException(String message, Throwable cause) {

        super(message, cause);

    }
    
    
    

}
